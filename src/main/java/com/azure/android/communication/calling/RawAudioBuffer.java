/*
 * Wraps a native raw audio buffer, reached through a long handle, that holds a ByteBuffer and a
 * timestamp in ticks. A wrapper either creates a new native object or adopts an existing handle,
 * and in both cases it registers itself in ProjectedObjectCache so getInstance can resolve that
 * handle back to it. close disposes the native object explicitly, while finalize releases this
 * wrapper's reference and zeroes the handle. Setters return this so calls can be chained.
 */
package com.azure.android.communication.calling;

import java.nio.ByteBuffer;

public final class RawAudioBuffer implements AutoCloseable {

    long handle;

    /**
     * The handle field is assigned inside the checkStatus argument list, so it is set before the
     * status is checked.
     */
    public RawAudioBuffer() {
        Out<Long> handle = new Out<Long>();
        Status status = NativeLibrary.sam_raw_audio_buffer_create(handle);
        NativeLibraryHelpers.checkStatus(
                this.handle = handle.value,
                status);
        ProjectedObjectCache.add(this, this.handle);
    }

    public static RawAudioBuffer getInstance(long handle, boolean doAddRef) {
        RawAudioBuffer instance;
        // On a cache hit with doAddRef true, one native reference is released because the cached
        // wrapper already holds its own.
        if (doAddRef) {
            instance = ProjectedObjectCache.getOrCreate(
                    handle, ModelClass.RawAudioBuffer, RawAudioBuffer.class, true, new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_audio_buffer_release(handle);
                        }
                    });
        } else {
            instance = ProjectedObjectCache.getOrCreate(
                    handle, ModelClass.RawAudioBuffer, RawAudioBuffer.class, false);
        }

        return instance;
    }

    @Override
    public void close() {
        NativeLibraryHelpers.checkStatus(
                this.handle, NativeLibrary.sam_raw_audio_buffer_dispose(this.handle));
    }

    /**
     * Runs when the garbage collector reclaims the wrapper. Afterwards the handle is 0.
     */
    @Override
    public void finalize() {
        NativeLibraryHelpers.checkStatus(
                this.handle, NativeLibrary.sam_raw_audio_buffer_release(this.handle));
        this.handle = 0;
    }

    /**
     * The buffer of the stream.
     */
    public ByteBuffer getBuffer() {
        // Returns whatever ByteBuffer native code places in the out-parameter.
        Out<ByteBuffer> result = new Out<ByteBuffer>();
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_raw_audio_buffer_get_buffer(this.handle, result));
        return result.value;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * The timestamp in ticks of the stream.
     */
    public long getTimestampInTicks() {
        Out<Long> value = new Out<Long>();
        NativeLibraryHelpers.checkStatus(
                this.handle, NativeLibrary.sam_raw_audio_buffer_get_timestamp_in_ticks(this.handle, value));
        return value.value;
    }

    /**
     * The buffer of the stream.
     *
     * @param buffer The buffer.
     * @return Reference to this model.
     */
    public RawAudioBuffer setBuffer(java.nio.ByteBuffer buffer) {
        NativeLibraryHelpers.checkStatus(
                this.handle, NativeLibrary.sam_raw_audio_buffer_set_buffer(this.handle, buffer));

        return this;
    }

    /**
     * The timestamp in ticks of the stream.
     *
     * @param timestampInTicks The timestampInTicks.
     * @return Reference to this model.
     */
    public RawAudioBuffer setTimestampInTicks(long timestampInTicks) {
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_raw_audio_buffer_set_timestamp_in_ticks(this.handle, timestampInTicks));

        return this;
    }

    /**
     * When doAddRef is false, the constructor takes its own native reference. When it is true, the
     * handle is treated as already referenced.
     */
    public RawAudioBuffer(long handle, boolean doAddRef) {
        this.handle = handle;
        if (!doAddRef) {
            NativeLibrary.sam_raw_audio_buffer_addref(this.handle);
        }

        ProjectedObjectCache.add(this, this.handle);
    }

}
