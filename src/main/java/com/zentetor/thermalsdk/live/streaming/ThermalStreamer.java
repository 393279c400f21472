/*
 * Wraps a native thermal streamer created from a Stream and exposes its frames and colour scale
 * through the Colorizer methods. Each instance accessor first checks that both the native streamer
 * handle and the associated Stream are valid, throwing IllegalStateException if not, and then
 * delegates to a private native method. close and finalize share one release path that calls
 * nativeClose at most once and then zeroes the handle, so any accessor used after close fails the
 * check instead of reaching native code.
 */
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Colorizer;
import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.utils.Consumer;

/**
 * A thermal capable streamer backed by a native streamer.
 *
 * <p> Requires that you have a valid {@link com.zentetor.thermalsdk.live.streaming.Stream}.
 */
public class ThermalStreamer extends Streamer implements Colorizer {

    /**
     * Handle to the native streamer; 0 means it was never created or has already been released,
     * and every guarded method checks for that value.
     */
    private long cppStreamerPtr;

    /**
     * @param stream the stream that you want to render frames from
     */
    public ThermalStreamer(Stream stream) {
        super(stream);
        // The handle comes from the same Stream that was handed to the superclass constructor, so
        // the streamer and its associated stream refer to one source.
        cppStreamerPtr = initNative(stream);
    }

    /**
     * The streamer handle is checked before the stream, so a closed streamer reports its own error
     * even if the stream is also invalid; methodName is used only in the exception message.
     */
    private void assertValidNativeInstances(String methodName) {
        if (cppStreamerPtr == 0L) {
            throw new IllegalStateException("Invalid reference to native thermal streamer when calling " + methodName);
        } else if (!associatedStream.isValid()) {
            throw new IllegalStateException("Invalid reference to associated stream when calling " + methodName);
        }
    }

    private void destroyNativeThermalStreamer() {
        // Zeroing the handle after release makes this idempotent: close followed by finalize calls
        // nativeClose once, and the second call skips it.
        if (cppStreamerPtr != 0L) {
            // Skip if the native streamer has already been closed
            nativeClose();
        }
        cppStreamerPtr = 0L; // Regardless
    }

    /**
     * @param errorCode Reported error from Stream
     * @return Whether or not this error represents a state where the stream can recover
     */
    public static boolean isTemporaryStreamError(ErrorCode errorCode) {
        // Static and uses no instance handle, so it skips the validity check and works without a
        // streamer.
        return isTemporaryStreamErrorNative(errorCode);
    }

    @Override
    public void close() {
        destroyNativeThermalStreamer();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            destroyNativeThermalStreamer();
        } finally {
            // The finally block makes super.finalize run even if the native release throws.
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        // Throws IllegalStateException after close instead of calling native code with a zeroed
        // handle.
        assertValidNativeInstances("ThermalStreamer.getImage()");
        return nativeGetImage();
    }

    @Override
    public ImageBuffer getScaleImage() {
        assertValidNativeInstances("ThermalStreamer.getScaleImage");
        return getScaleImageNative();
    }

    @Override
    public ThermalValue getScaleRangeMax() {
        assertValidNativeInstances("ThermalStreamer.getScaleRangeMax");
        return getScaleRangeMaxNative();
    }

    @Override
    public ThermalValue getScaleRangeMin() {
        assertValidNativeInstances("ThermalStreamer.getScaleRangeMin");
        return getScaleRangeMinNative();
    }

    @Override
    public boolean isAutoScale() {
        assertValidNativeInstances("ThermalStreamer.isAutoScale");
        return isAutoScaleNative();
    }

    @Override
    public boolean isRenderScale() {
        assertValidNativeInstances("ThermalStreamer.isRenderScale");
        return isRenderScaleNative();
    }

    @Override
    public void setAutoScale(boolean autoScale) {
        assertValidNativeInstances("ThermalStreamer.setAutoScale");
        setAutoScaleNative(autoScale);
    }

    @Override
    public void setRenderScale(boolean renderScale) {
        assertValidNativeInstances("ThermalStreamer.setRenderScale");
        setRenderScaleNative(renderScale);
    }

    @Override
    public void update() {
        assertValidNativeInstances("ThermalStreamer.update()");
        nativeUpdate();
    }

    /**
     * Passes the current <code>ThermalImage</code> to the supplied consumer.
     * If you need to access color data you probably want to use {@link #getImage()} instead.
     *
     * @param consumer task for <code>ThermalImage</code>
     */
    public void withThermalImage(Consumer<ThermalImage> consumer) {
        assertValidNativeInstances("ThermalStreamer.withImage()");
        // The native side invokes the consumer with the current ThermalImage rather than returning
        // the image to the caller.
        nativeWithThermalImage(consumer);
    }

    private static native boolean isTemporaryStreamErrorNative(ErrorCode errorCode);

    private native long initNative(Stream stream);

    private native ThermalValue getScaleRangeMaxNative();

    private native ThermalValue getScaleRangeMinNative();

    private native JavaImageBuffer getScaleImageNative();

    private native boolean isAutoScaleNative();

    private native void nativeWithThermalImage(Consumer<ThermalImage> consumer);

    private static native void forceExceptionForTestingPurposes();

    private native void nativeUpdate();

    private native JavaImageBuffer nativeGetImage();

    private native void nativeClose();

    private native boolean isRenderScaleNative();

    private native void setAutoScaleNative(boolean autoScale);

    private native void setRenderScaleNative(boolean renderScale);
}
