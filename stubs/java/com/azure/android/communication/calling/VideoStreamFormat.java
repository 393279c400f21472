// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoStreamFormat {
    long handle;

    public VideoStreamFormat(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoStreamFormat getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoStreamFormat, VideoStreamFormat.class, hasAlreadyBeenRetained);
    }

    public VideoStreamFormat() {
        Out<Long> created = new Out<>();
        Status status = NativeLibrary.sam_video_stream_format_create(created);
        handle = created.value;
        NativeLibraryHelpers.checkStatus(handle, status);
        ProjectedObjectCache.add(this, handle);
    }

    public VideoStreamFormat setWidth(int value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_width(handle, value));
        return this;
    }

    public VideoStreamFormat setHeight(int value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_height(handle, value));
        return this;
    }

    public VideoStreamFormat setPixelFormat(VideoStreamPixelFormat value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_pixel_format(handle, value));
        return this;
    }

    public VideoStreamFormat setFramesPerSecond(float value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_frames_per_second(handle, value));
        return this;
    }

    public VideoStreamFormat setStride1(int value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_stride1(handle, value));
        return this;
    }

    public VideoStreamFormat setStride2(int value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_stride2(handle, value));
        return this;
    }

    public VideoStreamFormat setStride3(int value) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_stream_format_set_stride3(handle, value));
        return this;
    }
}
