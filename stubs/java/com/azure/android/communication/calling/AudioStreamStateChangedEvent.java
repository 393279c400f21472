// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class AudioStreamStateChangedEvent {
    long handle;

    public AudioStreamStateChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static AudioStreamStateChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.AudioStreamStateChangedEvent, AudioStreamStateChangedEvent.class, hasAlreadyBeenRetained);
    }
}
