package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

/**
 * Function listener for when new data is available for the channel
 */
final class CppVisualChannelListener implements VisualChannelListener {
    /**
     * Native listener address; 0 means absent or already deleted.
     */
    private long mNativeInstance;

    /**
     * @param nativeInstance C++ pointer for instance
     */
    private CppVisualChannelListener(final long nativeInstance) {
        this.mNativeInstance = nativeInstance;
    }

    /**
     * Delete object and list when object is about to be garbage collected
     */
    @Override
    public void finalize() {
        // Clearing the pointer after the delete prevents a second nativeDelete and stops later
        // frames from reaching a freed instance.
        if (this.mNativeInstance != 0L) {
            nativeDelete(this.mNativeInstance);
            this.mNativeInstance = 0L;
        }
    }

    /**
     * All arguments pass to native code unchanged. Only the data stream carries a height; the msx
     * and vis streams supply bytes per pixel and width only.
     */
    @Override
    public void onVisualDataReceived(final int type,
        final int dataStreamBytesPerPixel,
        final int dataStreamWidth,
        final int dataStreamHeight,
        final ByteBuffer dataStream,
        final int msxStreamBytesPerPixel,
        final int msxStreamWidth,
        final ByteBuffer msxStream,
        final int visStreamBytesPerPixel,
        final int visStreamWidth,
        final ByteBuffer visStream,
        final long frameCounter) {
        // The pointer is checked on every frame because finalize may already have zeroed it.
        if (this.mNativeInstance != 0L) {
            nativeOnVisualDataReceived(this.mNativeInstance,
                                       type,
                                       dataStreamBytesPerPixel,
                                       dataStreamWidth,
                                       dataStreamHeight,
                                       dataStream,
                                       msxStreamBytesPerPixel,
                                       msxStreamWidth,
                                       msxStream,
                                       visStreamBytesPerPixel,
                                       visStreamWidth,
                                       visStream,
                                       frameCounter);
        } else {
            // When no native instance exists, the whole frame, including its buffers and frame
            // counter, is discarded with only a stderr line.
            System.err.println("Native instance pointer is null when calling onVisualDataReceived");
        }
    }

    /**
     * Native method for listener destroy
     *
     * @param nativeInstance C++ instance pointer
     */
    private static native void nativeDelete(long nativeInstance);

    /**
     * Called to deliver visual data from the camera
     *
     * @param nativeInstance The C-pointer to the instance object
     * @param type: Type of stream in data buffer
     * @param dataStreamBytesPerPixel: Number of bytes per pixel in case of data stream, else most be 0
     * @param dataStreamWidth: Width of data stream, in case of no data stream most be 0
     * @param dataStreamHeight: Heigt of data stream, in case of no data stream most be 0
     * @param dataStream: The total data buffer for the visual frame
     * @param msxStreamBytesPerPixel: Number of bytes per pixel in case of msx stream, else most be 0
     * @param msxStreamWidth: Width of data stream, in case of no msx stream most be 0
     * @param msxStream: The data buffer for the msx part in the visual frame
     * @param visStreamBytesPerPixel: Number of bytes per pixel in case of vis stream, else most be 0
     * @param visStreamWidth: Width of data stream, in case of no vis stream most be 0
     * @param visStream: The data buffer for the vis part in the visual frame
     * @param frameCounter: Frame seqénce number, unique else reordering needed
     */
    private static native void nativeOnVisualDataReceived(long nativeInstance,
        int type,
        int dataStreamBytesPerPixel,
        int dataStreamWidth,
        int dataStreamHeight,
        ByteBuffer dataStream,
        int msxStreamBytesPerPixel,
        int msxStreamWidth,
        ByteBuffer msxStream,
        int visStreamBytesPerPixel,
        int visStreamWidth,
        ByteBuffer visStream,
        long frameCounter);
}
