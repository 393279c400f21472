// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/** Finds the FLIR ONE that a USB identity names (its product name is the device id). */
public final class ConnectionUtil {
    private static final int FLIR_USB_VENDOR_ID = 2507;
    private static final int FLIR_USB_PRODUCT_ID = 6550;

    private ConnectionUtil() {}

    public static boolean isFlirOne(Identity identity) {
        return identity.communicationInterface == CommunicationInterface.USB && identity.cameraType == CameraType.FLIR_ONE;
    }

    public static UsbDevice findDevice(Identity identity, Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == FLIR_USB_VENDOR_ID && device.getProductId() == FLIR_USB_PRODUCT_ID
                    && String.valueOf(device.getProductName()).equals(identity.deviceId)) {
                return device;
            }
        }
        return null;
    }

    public static boolean hasFlirOnePermission(Identity identity, Context context) {
        UsbDevice device = findDevice(identity, context);
        return device != null && ((UsbManager) context.getSystemService(Context.USB_SERVICE)).hasPermission(device);
    }
}
