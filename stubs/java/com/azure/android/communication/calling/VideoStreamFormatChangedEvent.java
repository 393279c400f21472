// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoStreamFormatChangedEvent {
    long handle;

    public VideoStreamFormatChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoStreamFormatChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoStreamFormatChangedEvent, VideoStreamFormatChangedEvent.class, hasAlreadyBeenRetained);
    }
}
