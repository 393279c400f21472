// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public abstract class CallVideoStream {
    long handle;

    public CallVideoStream(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public int getId() {
        Out<Integer> id = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_video_stream_get_id(handle, id));
        return id.value;
    }

    public VideoStreamType getType() {
        Out<VideoStreamType> type = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_video_stream_get_type(handle, type));
        return type.value;
    }

    public VideoStreamState getState() {
        Out<VideoStreamState> state = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_video_stream_get_state(handle, state));
        return state.value;
    }

    public VideoStreamSourceType getSourceType() {
        Out<VideoStreamSourceType> sourceType = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_video_stream_get_source_type(handle, sourceType));
        return sourceType.value;
    }
}
