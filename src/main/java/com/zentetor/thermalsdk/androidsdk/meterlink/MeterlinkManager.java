/*
 * Discovers Meterlink devices over Bluetooth by driving a Bluetooth Low Energy worker and a
 * classic Bluetooth worker and sending their events to the one listener given at construction. The
 * discovery mode chooses the path. BLE and CLASSIC start a single worker that reports straight to
 * the caller's listener. AUTO starts the BLE worker with an internal listener, which starts the
 * classic worker when BLE finishes and merges both runs into one started and one finished event.
 * Each worker is kept and reused until it is asked to run with a different listener, and the mode
 * can only change while no worker reports that it is discovering.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import android.util.Log;

import com.zentetor.thermalsdk.androidsdk.live.discovery.PermissionHandler;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

/**
 * An Android Meterlink implementation for discovering Meterlink devices.
 */
public final class MeterlinkManager {

    /**
     * Mode of devices discovery.
     */
    public enum DiscoveryMode {
        /**
         * Use all discovery methods available in current environment.<br>
         * Default behavior.
         */
        AUTO,
        /**
         * Use only Bluetooth Low Energy discovery.
         */
        BLE,
        /**
         * Use only classic (BR/EDR) Bluetooth discovery.
         */
        CLASSIC
    }

    /**
     * Log tag for both ThermalLog and android.util.Log calls in this class.
     */
    private static final String TAG = MeterlinkManager.class.getSimpleName();

    // Constants for checking compliance with Bluetooth UUIDs
    final static String METERLINK_SERVICE_UUID_STRING = "D813BF66-5E61-188C-3D47-2487320A8B6E";
    final static String METERLINK_CHARACTERISTIC_UUID_STRING = "E9A8B8C1-B91E-10A1-5241-C4D951378343";
    final static String METERLINK_CHARACTERISTIC_DESCRIPTOR_UUID_STRING = "00002902-0000-1000-8000-00805f9b34fb";

    // Bluetooth device class code definitions
    private static final int BLUETOOTH_FLIR_CLASS = 4096;
    /**
     * Each class constant pairs with the subclass constant on the line after it, and isFlirDevice
     * accepts a device only when both values of one pair match together.
     */
    private static final int BLUETOOTH_FLIR_SUBCLASS = 4176;
    private static final int BLUETOOTH_FLIR_CLASS_ALTERNATIVE = 7936;
    private static final int BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE = 7936;

    /**
     * Caller's listener, which receives the events of every mode, either directly or through the
     * internal AUTO listener.
     */
    private final OnMeterlinkDiscoveryEventListener mOnMeterlinkDiscoveryEventListener;
    /**
     * Created on the first AUTO start and reused by later AUTO starts, so the worker-reuse check
     * sees the same listener reference each time.
     */
    private OnMeterlinkDiscoveryEventListener mInternalOnMeterlinkDiscoveryEventListener;
    private FlirBluetoothAdapter mBluetoothAdapter;
    private DiscoveryWorkerBluetoothLe mDiscoveryWorkerBluetoothLe;
    /**
     * Listener the BLE worker was built with, compared by reference to decide whether the worker
     * must be rebuilt.
     */
    private OnMeterlinkDiscoveryEventListener mBleWorkerListener;
    private DiscoveryWorkerClassicBluetooth mDiscoveryWorkerClassicBluetooth;
    private OnMeterlinkDiscoveryEventListener mClassicWorkerListener;
    private DiscoveryMode mDiscoveryMode;
    private Context mContext;
    /**
     * Number of finished events the AUTO listener has received in the current run: 0 while BLE
     * runs, 1 once classic has been started, 2 when both have finished.
     */
    private int mFinishedDiscoveryCount;

    /**
     * Default constructor.
     *
     * @param context Application context.
     */
    public MeterlinkManager(Context context, OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener, FlirBluetoothAdapter bluetoothAdapter) {
        mOnMeterlinkDiscoveryEventListener = onMeterlinkDiscoveryEventListener;
        mBluetoothAdapter = bluetoothAdapter;
        // AUTO is the mode until setDiscoveryMode changes it.
        mDiscoveryMode = DiscoveryMode.AUTO;
        mContext = context;
        // init only builds the singleton on its first call, so a manager created later with
        // another context leaves the stored context unchanged.
        StoreManagerAndroid.init(context);
    }

    /**
     * The worker is created again whenever the given listener differs from the one it was
     * created with.
     */
    private void startBleDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        // Switching from AUTO, which uses the internal listener, to BLE, which uses the caller's
        // listener, fails this reference check and replaces the worker object.
        if(mDiscoveryWorkerBluetoothLe == null || mBleWorkerListener != onMeterlinkDiscoveryEventListener) {
            mDiscoveryWorkerBluetoothLe = new DiscoveryWorkerBluetoothLe(mContext, onMeterlinkDiscoveryEventListener, mBluetoothAdapter);
            mBleWorkerListener = onMeterlinkDiscoveryEventListener;
        }
        mDiscoveryWorkerBluetoothLe.startDiscovery();
    }

    private void startClassicBtDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        // Uses the same rebuild rule as the BLE worker, tracked separately in
        // mClassicWorkerListener.
        if(mDiscoveryWorkerClassicBluetooth == null || mClassicWorkerListener != onMeterlinkDiscoveryEventListener) {
            mDiscoveryWorkerClassicBluetooth = new DiscoveryWorkerClassicBluetooth(mContext, onMeterlinkDiscoveryEventListener, mBluetoothAdapter);
            mClassicWorkerListener = onMeterlinkDiscoveryEventListener;
        }
        mDiscoveryWorkerClassicBluetooth.startDiscovery();
    }

    /**
     * Check if device is FLIR Meterlink device
     *
     * @param bluetoothDevice Bluetooth device
     * @return true if device is FLIR, false otherwise
     */
    static public boolean isFlirDevice(FlirBluetoothDevice bluetoothDevice) {
        // A null device yields false after a warning is logged.
        if (bluetoothDevice != null) {
            int majorDeviceClass = bluetoothDevice.getMajorDeviceClass();
            int deviceClass = bluetoothDevice.getDeviceClass();
            ThermalLog.d(TAG, "isFlirDevice(): Name=" + bluetoothDevice.getName() + " Class=" + majorDeviceClass + " : " + deviceClass);
            // Example: major class 4096 with class 4176 matches the first pair, but major class
            // 4096 with class 7936 matches neither, because values from different pairs cannot be
            // mixed.
            return (majorDeviceClass == BLUETOOTH_FLIR_CLASS && deviceClass == BLUETOOTH_FLIR_SUBCLASS) ||
                    (majorDeviceClass == BLUETOOTH_FLIR_CLASS_ALTERNATIVE && deviceClass == BLUETOOTH_FLIR_SUBCLASS_ALTERNATIVE);
        }
        ThermalLog.w(TAG, "isFlirDevice(): device == null");
        return false;
    }

    /**
     * Get the current Bluetooth scanning mode
     * @return current Bluetooth scanning mode
     */
    public DiscoveryMode getDiscoveryMode() {
        return mDiscoveryMode;
    }

    /**
     * Check if Bluetooth is enabled.
     *
     * @return true when Bluetooth is enabled.
     */
    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Check if Bluetooth discovery is in progress.
     *
     * @return true if discovery is in progress, otherwise false
     */
    public boolean isDiscovering() {
        // Before the first start both workers are null, so this returns false.
        return (mDiscoveryWorkerBluetoothLe != null && mDiscoveryWorkerBluetoothLe.isDiscovering()) ||
                (mDiscoveryWorkerClassicBluetooth != null && mDiscoveryWorkerClassicBluetooth.isDiscovering());
    }

    /**
     * Set the Bluetooth scanning mode
     *
     * @param discoveryMode discovery mode
     */
    public void setDiscoveryMode(DiscoveryMode discoveryMode) {
        // During discovery the request is dropped with a warning, not queued, so stopDiscovery
        // must be called first for the new mode to apply.
        if(!isDiscovering()) {
            mDiscoveryMode = discoveryMode;
        } else {
            Log.w(TAG, "Can't set discovery mode while discovery is in progress!");
        }
    }

    /**
     * Start Bluetooth discovery.
     */
    public void startDiscovery() {
        ThermalLog.d(TAG, "startDiscovery()");
        // Runs in every mode, before any worker is created or started.
        PermissionHandler.checkBluetoothPermissions(mContext);
        switch (mDiscoveryMode) {
            case BLE:
                startBleDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case CLASSIC:
                startClassicBtDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case AUTO:
                // Without this reset a second AUTO run would start from the previous count of 2,
                // so BLE finishing would raise it to 3 and report finished without ever running
                // classic.
                mFinishedDiscoveryCount = 0;
                // The callbacks read the fields whenever they run, so reusing one instance across
                // runs keeps no stale state.
                if(mInternalOnMeterlinkDiscoveryEventListener == null) {
                    // runs BLE discovery first, then classic discovery, reporting both as one
                    mInternalOnMeterlinkDiscoveryEventListener = new OnMeterlinkDiscoveryEventListener() {
                        @Override
                        public void onMeterlinkDeviceFound(AbstractMeterlinkDevice meterlinkDevice) {
                            // Devices found by either worker are passed on unchanged.
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDeviceFound(meterlinkDevice);
                        }

                        @Override
                        public void onMeterlinkDiscoveryError(MeterlinkException e) {
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryError(e);
                        }

                        @Override
                        public void onMeterlinkDiscoveryFinished() {
                            // Trace: BLE finishes, the count becomes 1 and classic starts; classic
                            // finishes, the count becomes 2 and the caller gets its single
                            // finished event.
                            mFinishedDiscoveryCount++;
                            if (mFinishedDiscoveryCount == 1) {
                                // Passing the internal listener routes the classic worker's events
                                // back through this object and not straight to the caller.
                                startClassicBtDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                            } else {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryFinished();
                            }
                        }

                        @Override
                        public void onMeterlinkDiscoveryStarted() {
                            // The classic worker's started event arrives with the count at 1 and
                            // is suppressed, so the caller sees only the BLE start.
                            if (mFinishedDiscoveryCount == 0) {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryStarted();
                            }
                        }
                    };
                }
                // AUTO always begins with BLE. Classic follows only from the finished callback
                // above.
                startBleDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                break;
        }
    }

    /**
     * Stop Bluetooth discovery.
     */
    public void stopDiscovery() {
        ThermalLog.d(TAG, "stopDiscovery()");
        // Stops every worker that exists, whatever the current mode, including a worker left over
        // from an earlier mode.
        if(mDiscoveryWorkerBluetoothLe != null)
            mDiscoveryWorkerBluetoothLe.stopDiscovery();
        if(mDiscoveryWorkerClassicBluetooth != null)
            mDiscoveryWorkerClassicBluetooth.stopDiscovery();
    }
}
