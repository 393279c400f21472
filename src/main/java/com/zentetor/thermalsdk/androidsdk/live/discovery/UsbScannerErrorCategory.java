/*
 * Converts Errc values to ErrorCode integers and back to text. createErrorCode passes the
 * constant's ordinal to the inherited factory, and getMessage(int) maps that number back through
 * Errc.values() to a fixed message, so reordering or inserting constants changes the meaning of
 * codes already issued.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Error category for USB camera discovery errors.
 */
final class UsbScannerErrorCategory extends ErrorCategory {

    private static UsbScannerErrorCategory singletonInstance;

    private UsbScannerErrorCategory() {}

    public enum Errc {
        CANT_INIT_SYSTEM_USB_SERVICE,
        USB_HOST_UNSUPPORTED,
        FAILED_TO_CONNECT_UNPLUGGED,
        FAILED_TO_CONNECT_TRY_RESTARTING,
        DEVICE_PERMISSION_DENIED,
        CANT_OPEN_USB_DEVICE
    }

    /**
     * For example, USB_HOST_UNSUPPORTED has ordinal 1, so its code carries 1 and getMessage(1)
     * returns the USB_HOST message.
     */
    public static ErrorCode createErrorCode(Errc error) {
        return getInstance().createErrorCode(error.ordinal());
    }

    public static UsbScannerErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new UsbScannerErrorCategory();
        }
        return singletonInstance;
    }

    @Override
    public String getMessage(int errorValue) {
        // A value outside 0 to 5 makes the array index throw ArrayIndexOutOfBoundsException
        // instead of reaching the default case.
        return getMessage(Errc.values()[errorValue]);
    }

    private String getMessage(Errc errc) {
        switch (errc) {
            case CANT_INIT_SYSTEM_USB_SERVICE: return "Can't init SystemService (USB_SERVICE)";
            case USB_HOST_UNSUPPORTED: return "USB_HOST feature is not supported by this device.";
            case FAILED_TO_CONNECT_UNPLUGGED: return "Connection failed. Please check if USB device is plugged in and powered on.";
            case FAILED_TO_CONNECT_TRY_RESTARTING: return "Connection failed. Try restarting your USB device.";
            case DEVICE_PERMISSION_DENIED: return "No Android USB permission to the device granted";
            case CANT_OPEN_USB_DEVICE: return "Can't open USB device. Make sure you have proper access permissions.";
            default: return "Unknown error";
        }
    }
}
