/*
 * Turns import failure kinds into error codes and messages. createErrorCode passes an Errc
 * constant's ordinal to the shared category instance, and getMessage(int) maps that number back
 * through Errc.values() to a fixed text.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class ImportErrorCategory extends ErrorCategory {

    public enum Errc {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        MASS_STORAGE_NOT_READY,
        FILE_NOT_FOUND,
        GENERAL_IO_ERROR
    }

    private static ImportErrorCategory singletonInstance;

    private ImportErrorCategory() {
        super();
    }

    public static ErrorCode createErrorCode(Errc errorCode) {
        // The ordinal is the code number, so reordering or inserting Errc constants changes what
        // existing codes mean; for example, GENERAL_IO_ERROR is 5.
        return getInstance().createErrorCode(errorCode.ordinal());
    }

    public static ImportErrorCategory getInstance() {
        // The instance is built on the first call and returned on every later call.
        if(singletonInstance == null) {
            singletonInstance = new ImportErrorCategory();
        }
        return singletonInstance;
    }

    private String getMessage(Errc code) {
        switch(code) {
            case OK:
                return "";
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            case MASS_STORAGE_NOT_READY:
                return "Mass storage root is not prepared.";
            case FILE_NOT_FOUND:
                return "Unable to find specified file.";
            case GENERAL_IO_ERROR:
                return "General IO exception occurred. See LogCat output for details.";
            default:
                return "Unknown error";
        }
    }

    @Override
    public String getMessage(int code) {
        // code must lie between 0 and 5; any other value makes values()[code] throw
        // ArrayIndexOutOfBoundsException.
        return getMessage(ImportErrorCategory.Errc.values()[code]);
    }
}
