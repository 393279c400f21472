// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class IncomingMixedAudioEvent {
    long handle;

    public IncomingMixedAudioEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static IncomingMixedAudioEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.IncomingMixedAudioEvent, IncomingMixedAudioEvent.class, hasAlreadyBeenRetained);
    }
}
