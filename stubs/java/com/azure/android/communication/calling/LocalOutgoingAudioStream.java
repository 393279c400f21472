// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class LocalOutgoingAudioStream extends OutgoingAudioStream {
    public LocalOutgoingAudioStream(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static LocalOutgoingAudioStream getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.LocalOutgoingAudioStream, LocalOutgoingAudioStream.class, hasAlreadyBeenRetained);
    }
}
