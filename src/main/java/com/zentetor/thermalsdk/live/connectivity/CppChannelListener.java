package com.zentetor.thermalsdk.live.connectivity;

/**
 * Function listener for when new data is available for the channel
 */
final class CppChannelListener implements ChannelListener {
    /**
     * Holds the native object's address; 0 means none was given or it has already been deleted.
     */
    private long mNativeInstance;

    /**
     * @param nativeInstance C++ pointer for instance
     */
    private CppChannelListener(final long nativeInstance) {
        // Private, so no Java code outside this class can create one.
        this.mNativeInstance = nativeInstance;
    }

    /**
     * Delete object and list when object is about to be garbage collected
     */
    @Override
    public void finalize() {
        // Zeroing after the delete makes a repeated call a no-op, and later callbacks take the
        // error branch instead of reaching a freed instance.
        if (this.mNativeInstance != 0L) {
            nativeDelete(this.mNativeInstance);
            this.mNativeInstance = 0L;
        }
    }

    @Override
    public void onDataReceived(final byte[] data) {
        if (this.mNativeInstance != 0L) {
            nativeOnDataReceived(this.mNativeInstance, data);
        } else {
            // The data is dropped; the only trace is a stderr line.
            System.err.println("Native instance pointer is null when calling dataReceived");
        }
    }

    /**
     * Native method for listener destroy
     *
     * @param nativeInstance C++ instance pointer
     */
    private static native void nativeDelete(long nativeInstance);

    /**
     * Called when data from a channel has been received
     *
     * @param nativeInstance C++ instance pointer
     * @param data The data
     */
    private static native void nativeOnDataReceived(long nativeInstance, byte[] data);
}
