package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.annotation.NonNull;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.Map;

/**
 * Scanner class for USB discovery.
 */
final class UsbScanner implements CameraScanner {
    /**
     * Both ids must match in isFlirDevice. Any other vendor or product is logged as unsupported
     * and skipped.
     */
    public static final int FLIR_USB_VENDOR_ID = 2507;
    public static final int FLIR_USB_PRODUCT_ID = 6550;

    static final int UNINITIALIZED_FILE_DESCRIPTOR = -1;

    private static final String TAG = "UsbScanner";

    /**
     * Minimum spacing between polls that do work; see the throttle in poll.
     */
    private final int EXPECTED_POLL_TIME_MS = 1000;

    private UsbManager mUsbManager;

    private Identity mIdentity;

    private DiscoveryEventListener mDiscoveryListener;

    private final Context uiContext;

    private volatile boolean discoveryActive;

    /**
     * Zero lets the first poll run immediately.
     */
    private long nextPollTime = 0;

    /**
     * Scanner constructor
     *
     * @param applicationContext Used to get access to Android's {@link UsbManager} for accessing
     *                           available cameras.
     */
    public UsbScanner(@NonNull Context applicationContext) {
        this.uiContext = applicationContext;
    }

    @Override
    public void close() {
        stop();
    }

    /**
     * Builds an {@link Identity} from the product name of a {@link UsbDevice},
     * then notifies the {@link #mDiscoveryListener} that the camera is available. Ignores devices that
     * have already notified the {@link #mDiscoveryListener}.
     *
     * @param device {@link UsbDevice} to send to the {@link #mDiscoveryListener}
     */
    public synchronized void createDevice(UsbDevice device){
        ThermalLog.d(TAG, "createDevice(): VendorID=" + device.getVendorId() + ", ProductID=" + device.getProductId());

        // String.valueOf turns a null product name into "null", so a device without a name still
        // gets an identity.
        Identity newId = new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, String.valueOf(device.getProductName()), null);

        if (mIdentity == null) {
            mIdentity = newId;
            ThermalLog.d(TAG, "New device! onCameraFound(): " + mIdentity.toString());
            mDiscoveryListener.onCameraFound(mIdentity);

        } else if (!newId.equals(mIdentity)) {
            mIdentity = newId;
            ThermalLog.d(TAG, "Replacing previously found device! onCameraFound(): "  + mIdentity.toString());
            mDiscoveryListener.onCameraFound(mIdentity);
        } else {
            ThermalLog.d(TAG, "Ignore device! The same device was already found: " + mIdentity.toString());
        }
    }

    /**
     * Searches for FLIR {@link UsbDevice}'s and notifies the main application when a camera is found or lost.
     */
    @Override
    public void poll() {
        long nowMilliseconds = System.currentTimeMillis();
        // Check if enough time has elapsed since last poll
        if (nowMilliseconds - nextPollTime < 0) {
            return;
        }
        // The deadline advances before the discoveryActive check, so inactive polls also use up
        // the interval.
        nextPollTime = nowMilliseconds + EXPECTED_POLL_TIME_MS;

        ThermalLog.d(TAG, ">> poll(): discoveryActive=" + discoveryActive);

        if (!discoveryActive) {
            return;
        }

        // Any exception is logged and swallowed so the caller's poll loop continues; the next poll
        // retries.
        try {
            if (getUsbManager() == null) {
                callbackError(UsbScannerErrorCategory.Errc.CANT_INIT_SYSTEM_USB_SERVICE, "Can't get Android USB service");
                // Without the USB service, discovery stops and a new scan is needed to resume.
                stop();
                return;
            }

            // Only the first FLIR device in the map's iteration order is tracked; a second
            // attached camera is not reported.
            Pair<String,UsbDevice> fd = findFlirDevice(); //Will find the first supported device
            if (fd != null) {
                ThermalLog.d(TAG, "poll(): found camera: " + fd.first);

                if(mIdentity == null) {
                    createDevice(fd.second);
                } else {
                    ThermalLog.d(TAG, "poll(): ignore, because we already have found an Identity: " + mIdentity);
                }
            } else {
                if (mIdentity != null) {
                    ThermalLog.d(TAG, "poll(): camera lost: " + mIdentity);
                    mDiscoveryListener.onCameraLost(mIdentity);
                    // Clearing the identity after onCameraLost lets a replugged camera be reported
                    // as found again.
                    mIdentity = null;
                }
            }
            ThermalLog.d(TAG, "<< poll");
        } catch (Exception ex) {
            ThermalLog.e(TAG, "Exception when calling poll(): " + ex);
        }
    }

    /**
     * Begins a scan for available USB cameras
     *
     * @param discoveryEventListener used to notify when a camera is found
     */
    @Override
    public void scan(@NonNull final DiscoveryEventListener discoveryEventListener) {
        ThermalLog.d(TAG, ">> scan");

        // Resetting the identity makes a camera that is already attached be reported again after a
        // new scan.
        mIdentity = null;
        mDiscoveryListener = discoveryEventListener;

        // On a device without USB host support, the error is reported and discoveryActive is not
        // set, so later polls do nothing.
        if (!supportsUsbHost(uiContext)) {
            callbackError(UsbScannerErrorCategory.Errc.USB_HOST_UNSUPPORTED, "scan(): USB host feature not supported on this device!");
            return;
        }

        discoveryActive = true;

        ThermalLog.d(TAG, "<< scan");
    }

    /**
     * Stops any ongoing camera discovery within the scanner's performance of {@link #poll()}
     */
    @Override
    public void stop() {
        ThermalLog.d(TAG, ">> stop");

        // The held identity is kept, so stopping does not report the camera as lost.
        discoveryActive = false;

        ThermalLog.d(TAG, "<< stop");
    }

    private void callbackError(UsbScannerErrorCategory.Errc errorCode, String errorMessage) {
        if (errorMessage != null) {
            ThermalLog.e(TAG, errorMessage);
        }
        // Read into a local once so the null check and the call use the same listener.
        DiscoveryEventListener eventListener = mDiscoveryListener;
        if(eventListener != null) {
            eventListener.onDiscoveryError(CommunicationInterface.USB,
                UsbScannerErrorCategory.createErrorCode(errorCode));
        }
    }

    /**
     * Finds the first attached FLIR USB device
     *
     * @return the device name and device, or null if none was found
     */
    private Pair<String,UsbDevice> findFlirDevice(){
        ThermalLog.d(TAG, "findFlirDevice()");
        Map<String, UsbDevice> list = getUsbManager().getDeviceList();
        ThermalLog.d(TAG, "Found " + list.size() + " USB devices.");

        if (list.isEmpty()) {
            return null;
        }

        for (Map.Entry<String,UsbDevice> theEntry : list.entrySet()) {
            UsbDevice device = theEntry.getValue();

            if (device != null) {
                if(isFlirDevice(device.getVendorId(), device.getProductId())){
                    ThermalLog.d(TAG, "Found FLIR device: " + theEntry.getKey());
                    logUsbDeviceInfo(device);
                    return new Pair<String,UsbDevice>(theEntry.getKey(),device);
                } else {
                    ThermalLog.d(TAG,"Found UNSUPPORTED device: " + theEntry.getKey());
                    logUsbDeviceInfo(device);
                }
            } else {
                ThermalLog.d(TAG, "Found NULL device: " + theEntry.getKey());
            }
        }
        return null;
    }

    /**
     * Gets a reference to the Android USB management service
     *
     * @return a reference to the Android USB management service
     */
    private UsbManager getUsbManager() {
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) uiContext.getSystemService(Context.USB_SERVICE);
        }
        return mUsbManager;
    }

    public static boolean isFlirDevice(int vendorId, int productId){
        return vendorId == FLIR_USB_VENDOR_ID && productId==FLIR_USB_PRODUCT_ID;
    }

    @SuppressLint("DefaultLocale")
    private void logUsbDeviceInfo(UsbDevice device) {
        String name = device.getDeviceName();
        // The configuration name is read only when at least one configuration exists; otherwise an
        // empty string is logged.
        String secondPart = String.format("ManufacturerName=%1$s, VendorId=%2$d, DeviceId=%3$d, ProductId=%4$d UsbConfiguration=%5$s",
            device.getManufacturerName(),
            device.getVendorId(),
            device.getDeviceId(),
            device.getProductId(),
            device.getConfigurationCount() > 0 ? String.valueOf(device.getConfiguration(0).getName()) : "");
        String thirdPart = device.getVersion();

        ThermalLog.d(TAG,"logUsbDeviceInfo(): " + name + " " + secondPart + " " + thirdPart);
    }

    public static boolean supportsUsbHost(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }
}
