/*
 * Serves as the base for raw outgoing video streams built on a native handle. It reads the
 * stream's current format and timestamp natively, and sends frames asynchronously on one cached
 * thread pool shared by every instance of every subclass.
 */
package com.azure.android.communication.calling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

/** Video Facility for raw video sent in a call. */
public abstract class RawOutgoingVideoStream extends OutgoingVideoStream {
    /**
     * The pool is static, so all instances share it; idle threads are reused and new ones are
     * created on demand.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public RawOutgoingVideoStream(long handle, boolean owned){
        super(handle, owned);
    }

      /**
     * A VideoStreamFormat is used during Video Streaming to specify the frames size, format and pixel
     * aspect ratio.
     */
    public VideoStreamFormat getFormat()
    {
        Out<Long> outputHandle = new Out<>();
        NativeLibraryHelpers.checkStatus(
            handle, NativeLibrary.sam_raw_outgoing_video_stream_get_format(handle, outputHandle));

        VideoStreamFormat ret = null;
        // A zero handle yields null; a non-zero one is wrapped as an owned VideoStreamFormat.
        if (outputHandle.value != 0) {
            ret = VideoStreamFormat.getInstance(outputHandle.value, true);
        }

        return ret;
    }

    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }

    public long getTimestampInTicks()
    {
        Out<Long> output = new Out<Long>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_outgoing_video_stream_get_timestamp_in_ticks(handle, output));
        return output.value;
    }

    /** Send a raw video frame to the stream. */
    public CompletableFuture sendRawVideoFrame (RawVideoFrame rawVideoOutgoingFrame)
    {
        // The handle is read once on the caller's thread, so the task uses the value current at
        // call time.
        final long handle = this.getHandle();
        return CompletableFuture.runAsync(
                new Runnable() {
                    @Override
                    public void run() {
                        long rawVideoOutgoingFraemhandle = 0L;
                        // A null frame is sent natively as handle 0L.
                        if (rawVideoOutgoingFrame != null) {
                            rawVideoOutgoingFraemhandle = rawVideoOutgoingFrame.getHandle();
                        }

                        // Anything thrown here, including from the status check, is delivered
                        // through the returned future rather than to the caller of
                        // sendRawVideoFrame.
                        NativeLibraryHelpers.checkStatus(
                                handle,
                                NativeLibrary.sam_raw_outgoing_video_stream_send_raw_video_frame(
                                        handle, rawVideoOutgoingFraemhandle));
                    }
                }, executor);
    }
   
}
