// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RemoteVideoStream extends IncomingVideoStream {
    public RemoteVideoStream(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static RemoteVideoStream getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RemoteVideoStream, RemoteVideoStream.class, hasAlreadyBeenRetained);
    }
}
