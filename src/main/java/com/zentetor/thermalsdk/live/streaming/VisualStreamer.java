package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.image.ImageBuffer;
import com.zentetor.thermalsdk.image.JavaImageBuffer;

/**
 * A visual streamer backed by a native streamer.
 *
 * <p>Requires that you have a valid {@link com.zentetor.thermalsdk.live.streaming.Stream}.</p>
 */
public class VisualStreamer extends Streamer {
    /**
     * Handle to the native streamer; it is 0 after close or finalize.
     */
    private long cppStreamerPtr;

    /**
     * @param stream the stream that you want to render frames from
     */
    public VisualStreamer(Stream stream) {
        super(stream);
        // If initNative returns 0, every later getImage or update throws IllegalStateException.
        cppStreamerPtr = initNative(stream);
    }

    /**
     * Fails in Java with the calling method's name if either the streamer or its Stream has no
     * native handle.
     */
    private void assertValidNativeInstances(String methodName) {
        if (cppStreamerPtr == 0L) {
            throw new IllegalStateException("Invalid reference to native VisualStreamer when calling " + methodName);
        } else if (!associatedStream.isValid()) {
            throw new IllegalStateException("Invalid reference to associated stream when calling " + methodName);
        }
    }

    /**
     * Safe to call again: once the handle is zeroed, a later close or finalize skips nativeClose.
     */
    private void destroyNativeVisualStreamer() {
        if (cppStreamerPtr != 0L) {
            // Skip if the native streamer has already been closed
            nativeClose();
        }
        cppStreamerPtr = 0L; // Regardless
    }

    @Override
    public void close() {
        destroyNativeVisualStreamer();
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Does nothing if close already ran. super.finalize still runs if the cleanup throws.
            destroyNativeVisualStreamer();
        } finally {
            super.finalize();
        }
    }

    @Override
    public ImageBuffer getImage() {
        assertValidNativeInstances("VisualStreamer.getImage()");
        return nativeGetImage();
    }

    @Override
    public void update() {
        assertValidNativeInstances("VisualStreamer.update()");
        nativeUpdate();
    }

    private native long initNative(Stream stream);

    private native void nativeUpdate();

    private native JavaImageBuffer nativeGetImage();

    private native void nativeClose();
}
