/*
 * Wraps a native connector object whose handle is kept as a long, forwarding each Connector call
 * to a static native method together with that handle. Every operation first checks that the
 * handle is nonzero; when it is zero the call only prints a message to standard error and does
 * nothing else, and connect then returns null. close releases the native object and zeroes the
 * handle, so any later call takes that error branch, while finalize runs close for connectors that
 * were never closed.
 */
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Implementation of the connectivity interface in C++
 */
final class CppConnector implements Connector {

    private final static String TAG = "CppConnector";
    /**
     * Zero means there is no native object, either because none was given or because close already
     * released it; every method reads this before touching native code.
     */
    private long mNativeInstance;

    /**
     * @param nativeInstance Pointer reference to the C++ instance
     */
    private CppConnector(final long nativeInstance) {
        // The value is stored unchecked, so a zero handle makes the connector behave as already
        // closed from the start.
        this.mNativeInstance = nativeInstance;
    }

    /**
     * Close connector
     */
    @Override
    public void close() {
        ThermalLog.d(TAG, "close mNativeInstance:" + this.mNativeInstance);
        // The zero check together with the reset below lets close run any number of times, for
        // example an explicit close followed by finalize, with nativeDelete called at most once.
        if (this.mNativeInstance != 0L) {
            nativeDelete(this.mNativeInstance);
            // Cleared after deletion so later calls take the error branch instead of passing a
            // released handle to native code.
            this.mNativeInstance = 0L;
        }
    }

    /**
     * Connect camera
     *
     * @param identity The identity of the camera
     * @return Return success or failure
     */
    @Override
    public ErrorCode connect(final Identity identity) {
        // The identity is joined into the log text by string concatenation, so a null identity is
        // logged as "null" rather than failing here.
        ThermalLog.d(TAG, "connect identity" +identity + " mNativeInstance:" + this.mNativeInstance);
        if (this.mNativeInstance != 0L) {
            return nativeConnect(this.mNativeInstance, identity);
        } else {
            System.err.println("Native instance pointer is null when connecting");
        }
        // Reached only when the handle is zero, so callers get null instead of an ErrorCode and
        // must treat that case apart from a returned error.
        return null;
    }

    @Override
    public void disconnect() {
        ThermalLog.d(TAG, "disconnect mNativeInstance:" + this.mNativeInstance);
        if (this.mNativeInstance != 0L) {
            // Unlike close, disconnect keeps the handle, so the same connector can still be used
            // for a later connect; only close releases the native object.
            nativeDisconnect(this.mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when disconnecting");
        }
    }

    /**
     * Delete object and list when object is about to be garbage collected
     */
    @Override
    public void finalize() {
       // Because close zeroes the handle, collecting a connector that was already closed does not
       // delete the native object a second time.
       close();
    }

    @Override
    public void sendConfigData(final byte[] data) {
        if (this.mNativeInstance != 0L) {
            // The byte array is handed to native code as is, with no null or length check on the
            // Java side.
            nativeSendConfigData(this.mNativeInstance, data);
        } else {
            System.err.println("Native instance pointer is null when calling sendConfigData");
        }
    }

    @Override
    public void sendFileIO(final byte[] data) {
        if (this.mNativeInstance != 0L) {
            nativeSendFileIO(this.mNativeInstance, data);
        } else {
            System.err.println("Native instance pointer is null when calling sendFileIO");
        }
    }

    @Override
    public void setConfigurationReadListener(final ChannelListener listener) {
        if (this.mNativeInstance != 0L) {
            // The listener object goes straight to native code and this class keeps no Java
            // reference to it, so passing null is not filtered here.
            nativeSetConfigurationReadListener(this.mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when calling setConfigurationReadListener");
        }
    }

    @Override
    public void setExternalVisualDataReadListener(final VisualChannelListener listener) {
        if (this.mNativeInstance != 0L) {
            nativeSetExternalVisualDataReadListener(this.mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when calling setExternalVisualDataReadListener");
        }
    }

    @Override
    public void setFileIOReadListener(final ChannelListener listener) {
        if (this.mNativeInstance != 0L) {
            nativeSetFileIOReadListener(this.mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when calling setFileIOReadListener");
        }
    }

    @Override
    public void setFrameDataReadListener(final ChannelListener listener) {
        if (this.mNativeInstance != 0L) {
            nativeSetFrameDataReadListener(this.mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when calling setFrameDataReadListener");
        }
    }

    @Override
    public void setOnDisconnected(final ConnectionStatusListener listener) {
        if (this.mNativeInstance != 0L) {
            nativeSetOnDisconnected(this.mNativeInstance, listener);
        } else {
            System.err.println("Native instance pointer is null when calling setOnDisconnected");
        }
    }

    @Override
    public void startFrame() {
        if (this.mNativeInstance != 0L) {
            // Start and stop are plain forwards with no Java-side record of whether frames are
            // running, so repeated or out-of-order calls all reach native code.
            nativeStartFrame(this.mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling startFrame");
        }
    }

    @Override
    public void stopFrame() {
        if (this.mNativeInstance != 0L) {
            nativeStopFrame(this.mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling stopFrame");
        }
    }

    /**
     * Connect to a specific camera
     *
     * @param nativeInstance C++ instance pointer
     * @param identity       The identity to connect to
     * @return Error code of the connection attempt
     */
    private static native ErrorCode nativeConnect(long nativeInstance, Identity identity);

    /**
     * Destroy the connector from calls
     *
     * @param nativeInstance C++ instance pointer
     */
    private static native void nativeDelete(long nativeInstance);

    /**
     * Disconnect from the camera
     *
     * @param nativeInstance The C-pointer instance
     */
    private static native void nativeDisconnect(long nativeInstance);

    /**
     * Each native method is static and receives the handle as an argument rather than reading
     * mNativeInstance, which is why every caller passes this.mNativeInstance after its zero check.
     */
    private static native void nativeSendConfigData(long nativeInstance, byte[] data);

    private static native void nativeSendFileIO(long nativeInstance,
                                                byte[] data);

    private static native void nativeSetConfigurationReadListener(long nativeInstance,
                                                                 ChannelListener listener);

    private static native void nativeSetExternalVisualDataReadListener(
        long nativeInstance,
        VisualChannelListener listener);

    private static native void nativeSetFileIOReadListener(long nativeInstance,
                                                           ChannelListener listener);

    private static native void nativeSetFrameDataReadListener(long nativeInstance,
                                                              ChannelListener listener);

    private static native void nativeSetOnDisconnected(long nativeInstance,
                                                       ConnectionStatusListener listener);

    private static native void nativeStartFrame(long nativeInstance);

    private static native void nativeStopFrame(long nativeInstance);
}
