// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoEffectEnabledEvent {
    long handle;

    public VideoEffectEnabledEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoEffectEnabledEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoEffectEnabledEvent, VideoEffectEnabledEvent.class, hasAlreadyBeenRetained);
    }
}
