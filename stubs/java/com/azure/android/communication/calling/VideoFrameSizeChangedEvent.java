// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoFrameSizeChangedEvent {
    long handle;

    public VideoFrameSizeChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoFrameSizeChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoFrameSizeChangedEvent, VideoFrameSizeChangedEvent.class, hasAlreadyBeenRetained);
    }

    public int getWidth() {
        Out<Integer> width = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_frame_size_changed_event_get_width(handle, width));
        return width.value;
    }

    public int getHeight() {
        Out<Integer> height = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_frame_size_changed_event_get_height(handle, height));
        return height.value;
    }
}
