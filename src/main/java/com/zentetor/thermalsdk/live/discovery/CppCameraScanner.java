/*
 * Wraps a native scanner handle and forwards poll, scan and stop to native code, passing the
 * handle on each call. A zero handle means none is held, so each forwarding method prints to
 * standard error and returns without calling native code. close releases the handle and zeroes it,
 * and finalize calls close, so the handle is deleted at most once.
 */
package com.zentetor.thermalsdk.live.discovery;


/**
 * Camera scanner backed by a native scanner instance.
 */

final class CppCameraScanner implements CameraScanner {

    private long mNativeInstance;

    /**
     * Only wraps a handle that already exists; no Java code here allocates one.
     */
    private CppCameraScanner(long nativeInstance) {
        mNativeInstance = nativeInstance;
    }

    /**
     * Disposes any resources allocated to do the scan
     */
    @Override
    public void close() {
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            // Zeroing after the delete stops a second close, including the one from finalize, from
            // deleting the same handle again.
            mNativeInstance = 0;
        }
    }

    @Override
    public void finalize() {
        close();
    }

    /**
     * Poll the native scanner.
     */
    @Override
    public void poll() {
        if (mNativeInstance != 0) {
            nativePoll(mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling poll");
        }
    }

    /**
     * Start the scan.
     *
     * @param listener Where to listen for events
     */
    @Override
    public void scan(DiscoveryEventListener listener) {
        if (mNativeInstance != 0) {
            nativeScan(mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when starting the scan");
        }
    }


    /**
     * Stop the scanning.
     */
    @Override
    public void stop() {
        if (mNativeInstance != 0) {
            nativeStop(mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when stopping the scan");
        }
    }


    private static native void nativeDelete(long nativeInstance);

    private static native void nativePoll(long nativeInstance);

    private static native void nativeScan(long nativeInstance, DiscoveryEventListener listener);

    private static native void nativeStop(long nativeInstance);
}
