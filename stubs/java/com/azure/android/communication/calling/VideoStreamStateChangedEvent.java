// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoStreamStateChangedEvent {
    long handle;

    public VideoStreamStateChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public CallVideoStream getStream() {
        Out<Long> stream = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_state_changed_event_get_stream(handle, stream));
        return RemoteVideoStream.getInstance(stream.value, false);
    }

    static VideoStreamStateChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoStreamStateChangedEvent, VideoStreamStateChangedEvent.class, hasAlreadyBeenRetained);
    }
}
