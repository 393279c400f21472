// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public abstract class IncomingVideoStream extends CallVideoStream {
    public IncomingVideoStream(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }
}
