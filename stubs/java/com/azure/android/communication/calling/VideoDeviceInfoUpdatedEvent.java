// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoDeviceInfoUpdatedEvent {
    long handle;

    public VideoDeviceInfoUpdatedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoDeviceInfoUpdatedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoDeviceInfoUpdatedEvent, VideoDeviceInfoUpdatedEvent.class, hasAlreadyBeenRetained);
    }

    public String getRendererId() {
        Out<String> id = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_device_info_updated_event_get_renderer_id(handle, id));
        return id.value;
    }
}
