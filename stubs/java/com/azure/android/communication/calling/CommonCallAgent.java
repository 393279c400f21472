// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class CommonCallAgent {
    long handle;

    public CommonCallAgent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    /** Handles of the agent's calls that are not disconnected. */
    long[] getCallHandles() {
        Out<long[]> calls = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_call_agent_get_calls(handle, calls));
        return calls.value;
    }

    /** Signs the agent out of the service; its calls end. */
    public void dispose() {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_common_call_agent_dispose(handle));
    }
}
