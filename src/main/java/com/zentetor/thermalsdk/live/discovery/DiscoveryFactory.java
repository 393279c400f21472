/*
 * Owns one native discovery handle per instance and forwards scan, stop and status queries to it
 * for the given communication interfaces. The constructor allocates the handle with nativeCreate,
 * getInstance creates one shared instance on first use and then returns it, and finalize deletes
 * the handle and zeroes it. scan checks the listener first and the interface list second, and if
 * either check fails it prints a message to standard error and returns without scanning. Every
 * forwarding method first checks that the handle is non-zero, and the boolean queries return false
 * when it is zero.
 */
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.Arrays;


/**
 * Use this class to start a scan.
 */
public final class DiscoveryFactory implements Discovery {

    public static final String TAG = DiscoveryFactory.class.getSimpleName();

    public static final String START_SCAN_NULL_IF_ERROR_MSG =
            "Not allowed to start a scan without at least one interface to scan on";
    public static final String START_SCAN_NULL_LISTENER_ERROR_MSG =
            "Not allowed to start a scan without a listener";

    private static DiscoveryFactory mInstance;
    private long mNativeInstance;

    /**
     * Public, so each call allocates its own native instance, separate from the one getInstance
     * keeps.
     */
    public DiscoveryFactory() {
        mNativeInstance = nativeCreate();
    }

    public static DiscoveryFactory getInstance() {
        // Creates the shared instance on the first call only; later calls return the same object.
        if (mInstance == null) {
            mInstance = new DiscoveryFactory();
        }
        return mInstance;
    }

    @Override
    public void finalize() {
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    @Override
    public boolean isDiscovering(CommunicationInterface cInterface) {
        if (mNativeInstance != 0) {
            return nativeIsScanning(mNativeInstance, cInterface);
        } else {
            System.err.println("Native instance pointer is null when calling isDiscovering");
            return false;
        }
    }

    /**
     * Start the scan on the listed communications interfaces.
     *
     * @param listener   Where to listen for events
     * @param interfaces The interfaces to scan on
     */
    @Override
    public void scan(DiscoveryEventListener listener, CommunicationInterface... interfaces) {
        if (listener == null) {
            System.err.println(START_SCAN_NULL_LISTENER_ERROR_MSG);
            return;
        }
        // A call with no interface arguments gives an empty array, which is rejected here like an
        // explicit null array.
        if (interfaces == null || interfaces.length <= 0) {
            System.err.println(START_SCAN_NULL_IF_ERROR_MSG);
            return;
        }
        if (mNativeInstance != 0) {
            ThermalLog.d(TAG, "Scan on interfaces: " + Arrays.toString(interfaces));
            nativeScan(mNativeInstance, listener, interfaces);
        } else {
            System.err.println("Native instance pointer is null when calling scan");
        }
    }

    @Override
    public void stop(CommunicationInterface... interfaces) {
        if (mNativeInstance != 0) {
            // The varargs array goes to native as is: a call with no arguments resolves to the
            // other overload, but an explicit empty or null array reaches native unchanged.
            nativeStop(mNativeInstance, interfaces);
        } else {
            System.err.println("Native instance pointer is null when calling stop");
        }
    }

    @Override
    public void stop() {
        if (mNativeInstance != 0) {
            // Stops scanning on every interface, unlike the overload that takes a list of
            // interfaces.
            nativeStopAll(mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling stop");
        }
    }


    @Override
    public boolean isDiscovering() {
        if (mNativeInstance != 0) {
            return nativeIsScanningAnyInterface(mNativeInstance);
        } else {
            System.err.println("Native instance pointer is null when calling isDiscovering");
            return false;
        }
    }

    private static native long nativeCreate();

    private static native void nativeDelete(long nativeInstance);

    private static native void nativeStop(long nativeInstance, CommunicationInterface[] interfaces);

    private static native void nativeStopAll(long nativeInstance);

    private static native void nativeScan(long nativeInstance, DiscoveryEventListener listener,
                                          CommunicationInterface[] interfaces);

    private static native boolean nativeIsScanning(long nativeInstance,
                                                   CommunicationInterface communicationInterface);

    private static native boolean nativeIsScanningAnyInterface(long nativeInstance);

}
