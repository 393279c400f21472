/*
 * Maps Errc values to ErrorCode objects through a lazily created singleton category, using each
 * value's ordinal as the numeric code. It turns codes back into messages by indexing
 * Errc.values().
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

@SuppressWarnings("WeakerAccess")
final class UsbConnectorErrorCategory extends ErrorCategory {
    private UsbConnectorErrorCategory() {
        super();
    }

    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static UsbConnectorErrorCategory singletonInstance;

    /**
     * Returns null for a null Errc. Otherwise the code is the ordinal; for example,
     * INVALID_PARAMETERS becomes 6.
     */
    public static ErrorCode createErrorCode(Errc errorCode) {
        if (errorCode == null) {
            return null;
        }
        return getInstance().createErrorCode(errorCode.ordinal());
    }

    public static UsbConnectorErrorCategory getInstance() {

        if (singletonInstance == null) {
            singletonInstance = new UsbConnectorErrorCategory();
        }
        return singletonInstance;
    }

    @Override
    public String getMessage(int errorCode) {
        // Reverses createErrorCode, so index 6 maps back to INVALID_PARAMETERS. A value outside 0
        // to 10 throws ArrayIndexOutOfBoundsException.
        return getMessage(Errc.values()[errorCode]);
    }

    private String getMessage(Errc errorCode) {
        // Every Errc has a case, so default is reached only if a value is added to the enum
        // without a message.
        switch (errorCode) {
            case OK:
                return "";
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            case UNABLE_TO_CLAIM_INTERFACE:
                return "Unable to claim interface. Make sure you have proper access permissions, then close " +
                    "connection and try again.";
            case ALREADY_CONNECTED:
                return "Connection is already open.";
            case GENERAL_IO_ERROR:
                return "General IO exception occurred. See LogCat output for details.";
            case CANT_SEND_DATA:
                return "Can't send data, IO exception occurred. disconnect and re-connect.";
            case INVALID_PARAMETERS:
                return "Provided parameters where invalid";
            case INCORRECT_USB_STATE:
                return "Usb state is invalid, disconnect and re-connect";
            case USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE:
                return "Usb permission is not granted for this device";
            case INVALID_USB_REFERENCE:
                return "Invalid usb reference";
            default:
                return "Unknown error";
        }
    }

    /**
     * Ordinals are the numeric codes, so reordering or inserting values changes existing codes and
     * the messages they map to.
     */
    public enum Errc {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        UNABLE_TO_CLAIM_INTERFACE,
        ALREADY_CONNECTED,
        INCORRECT_USB_STATE,
        INVALID_PARAMETERS,
        CANT_SEND_DATA,
        USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE,
        GENERAL_IO_ERROR, INVALID_USB_REFERENCE
    }
}
