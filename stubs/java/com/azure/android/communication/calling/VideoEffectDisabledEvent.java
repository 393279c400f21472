// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoEffectDisabledEvent {
    long handle;

    public VideoEffectDisabledEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoEffectDisabledEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoEffectDisabledEvent, VideoEffectDisabledEvent.class, hasAlreadyBeenRetained);
    }
}
