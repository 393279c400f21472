// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoDeviceInfo {
    long handle;

    public VideoDeviceInfo(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoDeviceInfo getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoDeviceInfo, VideoDeviceInfo.class, hasAlreadyBeenRetained);
    }
}
