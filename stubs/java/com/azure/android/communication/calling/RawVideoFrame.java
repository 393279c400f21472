// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.lang.ref.Cleaner;

public abstract class RawVideoFrame {
    private static final Cleaner frames = Cleaner.create();

    long handle;

    /** The core's frame, with the buffers it holds, is released once this wrapper is unreachable. */
    public RawVideoFrame(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
        frames.register(this, () -> NativeLibrary.sam_raw_video_frame_release(handle));
    }

    public long getHandle() {
        return handle;
    }

    public RawVideoFrame setTimestampInTicks(long timestamp) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_video_frame_set_timestamp_in_ticks(handle, timestamp));
        return this;
    }

    public RawVideoFrame setStreamFormat(VideoStreamFormat format) {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_video_frame_set_stream_format(handle, format != null ? format.getHandle() : 0));
        return this;
    }

    /** Releases the frame in the core; a frame is closed once it has been sent. */
    public void close() {
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_video_frame_release(handle));
    }
}
