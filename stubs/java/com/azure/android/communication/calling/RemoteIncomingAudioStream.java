// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RemoteIncomingAudioStream extends IncomingAudioStream {
    public RemoteIncomingAudioStream(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static RemoteIncomingAudioStream getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RemoteIncomingAudioStream, RemoteIncomingAudioStream.class, hasAlreadyBeenRetained);
    }
}
