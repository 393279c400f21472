// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoEffectErrorEvent {
    long handle;

    public VideoEffectErrorEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoEffectErrorEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoEffectErrorEvent, VideoEffectErrorEvent.class, hasAlreadyBeenRetained);
    }
}
