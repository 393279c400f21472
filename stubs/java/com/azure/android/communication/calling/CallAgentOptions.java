// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallAgentOptions extends CommonCallAgentOptions {
    public CallAgentOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CallAgentOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallAgentOptions, CallAgentOptions.class, hasAlreadyBeenRetained);
    }
}
