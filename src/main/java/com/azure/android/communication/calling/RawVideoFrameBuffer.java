/*
 * Wraps a native raw video frame buffer whose plane data is exchanged with the native side as an
 * array of ByteBuffer objects passed as a plain Object. getBuffers casts that array back and
 * copies it into a list, and setBuffers turns a list into the array. The overridden timestamp and
 * stream-format setters delegate to the base frame while returning this type for chaining.
 */
package com.azure.android.communication.calling;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Frame buffer for raw video. */
public final class RawVideoFrameBuffer extends RawVideoFrame {
    public RawVideoFrameBuffer() {
        // Create makes the native buffer before the base constructor runs, and this wrapper is
        // marked as its owner.
        super(RawVideoFrameBuffer.Create(),true);
    }
    public static long Create() {
        Out<Long> outputHandle = new Out<>();
        Status error = NativeLibrary.sam_raw_video_frame_buffer_create(outputHandle);
        NativeLibraryHelpers.checkStatus(outputHandle.value, error);

        return outputHandle.value;
    }

    public static RawVideoFrameBuffer getInstance(
            long cookie,
            boolean owned) {
        // Owned lookups register a listener that releases the native frame for cookie on a cache
        // hit; non-owned lookups pass none.
        if (owned) {
            return ProjectedObjectCache.<RawVideoFrameBuffer>getOrCreate(
                    cookie,
                    ModelClass.RawVideoFrameBuffer,
                    RawVideoFrameBuffer.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_video_frame_release(
                                    cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawVideoFrameBuffer>getOrCreate(
                    cookie,
                    ModelClass.RawVideoFrameBuffer,
                    RawVideoFrameBuffer.class,
                    false);
        }
    }

    public RawVideoFrameBuffer(long handle, boolean owned) {
        super (handle,owned);
    }

    private Object getBuffersAndroid() {
        Out<Object> output = new Out<Object>();
        NativeLibraryHelpers.checkStatus(
                handle, NativeLibrary.sam_raw_video_frame_buffer_get_buffers_android(handle, output));
        return output.value;
    }
    private RawVideoFrameBuffer setBuffersAndroid(Object _value) {
        NativeLibraryHelpers.checkStatus(
                handle, NativeLibrary.sam_raw_video_frame_buffer_set_buffers_android(handle, _value));
        return this;
    }

    public List<ByteBuffer> getBuffers()
    {
        Out<Object> output = new Out<Object>();
        NativeLibraryHelpers.checkStatus(
                handle, NativeLibrary.sam_raw_video_frame_buffer_get_buffers_android(handle, output));
        // The native value must be a ByteBuffer array, or this cast fails; the returned ArrayList
        // is mutable and holds the same ByteBuffer references as that array.
        ByteBuffer[] buffers =  (ByteBuffer[]) (output.value);
        List<ByteBuffer> byteBuffers = new ArrayList();
        for (int  i = 0; i < buffers .length; i+=1) {
            byteBuffers.add(buffers [i]);
        }
        return byteBuffers;
    }

    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }

    public RawVideoFrameBuffer setBuffers(List<ByteBuffer> buffers)
    {
        // Element order is kept, so buffers.get(0) becomes byteBuffers[0]; the array is then
        // widened to Object for the native setter.
        ByteBuffer[] byteBuffers = new ByteBuffer[buffers.size()];
        for (int i = 0; i < buffers.size(); i++) {
            byteBuffers[i] = buffers.get(i);
        }

        NativeLibraryHelpers.checkStatus(
                handle, NativeLibrary.sam_raw_video_frame_buffer_set_buffers_android(handle, (Object) byteBuffers));
        return this;
    }

    @Override
    public RawVideoFrameBuffer setTimestampInTicks(long timestamp) {
        // This override only narrows the return type, so chained setter calls keep
        // RawVideoFrameBuffer.
        super.setTimestampInTicks(timestamp);
        return this;
    }
    

    @Override
    public RawVideoFrameBuffer setStreamFormat(VideoStreamFormat stream_format) {
        super.setStreamFormat(stream_format);
        return this;
    }
}
