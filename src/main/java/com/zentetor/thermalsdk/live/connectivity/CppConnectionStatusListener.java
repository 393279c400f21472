package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * Function listener for when camera has been disconnected
 */
final class CppConnectionStatusListener implements ConnectionStatusListener {

    /**
     * Native object address; 0 means absent or already deleted.
     */
    private long mNativeInstance;

    /**
     * @param nativeInstance C++ pointer for instance
     */
    private CppConnectionStatusListener(final long nativeInstance) {
        this.mNativeInstance = nativeInstance;
    }

    /**
     * Delete object and list when object is about to be garbage collected
     */
    @Override
    public void finalize() {
        // Resetting to 0 after nativeDelete keeps the delete to one call and routes later
        // callbacks to the error branch.
        if (this.mNativeInstance != 0L) {
            nativeDelete(this.mNativeInstance);
            this.mNativeInstance = 0L;
        }
    }

    @Override
    public void onDisconnected(final ErrorCode errorCode) {
        if (this.mNativeInstance != 0L) {
            nativeOnDisconnected(this.mNativeInstance, errorCode);
        } else {
            // The disconnect notice is dropped when no native instance exists; it is only reported
            // on stderr.
            System.err.println("Native instance pointer is null when calling onConnectionStatusChanged");
        }
    }

    /**
     * Native method for listener destroy
     *
     * @param nativeInstance C++ instance pointer
     */
    private static native void nativeDelete(long nativeInstance);

    /**
     * @param nativeInstance C++ instance pointer
     * @param errorCode disconnection errorCode if any
     */
    private static native void nativeOnDisconnected(long nativeInstance, ErrorCode errorCode);
}
