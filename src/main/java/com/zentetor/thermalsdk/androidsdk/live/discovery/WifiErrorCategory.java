package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

/**
 * Error category for wifi discovery errors.
 */
public final class WifiErrorCategory extends ErrorCategory{

    private static WifiErrorCategory singletonInstance;

    /**
     * Default constructor
     */
    private WifiErrorCategory() {}

    /**
     * All error codes for the Wifi scanner
     */
    public enum Errc{
        /**
         * OK
         */
        OK,

        /**
         *  error: No Wifi network connection available
         */
        NO_NETWORK_CONNECTION_AVAILABLE,

        /**
         *  error: Cannot perform discovery on this network
         */
        INVALID_NETWORK,

        /**
         *  error: Discovery interrupted - current network disconnected
         */
        NETWORK_DISCONNECTED
    }

    /**
     * Retrieves the singleton instance used for referring to Wifi errors
     *
     * @return Wifi errors
     */
    public static WifiErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new WifiErrorCategory();
        }
        return singletonInstance;
    }

    /**
     * Retrieves an {@link ErrorCode} for the given {@link Errc}
     *
     * @param error value of a Wifi error
     * @return The {@link ErrorCode} for the given {@link Errc}
     */
    public static ErrorCode createErrorCode(Errc error) {
        // Codes are built from ordinals, so OK is 0 and the enum order is part of the encoding.
        // Reordering constants changes the meaning of existing codes.
        return getInstance().createErrorCode(error.ordinal());
    }

    @Override
    public String getMessage(int error) {
        // Indexes values() directly, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException and never reaches the default message.
        return getMessage(Errc.values()[error]);
    }

    private String getMessage(Errc error) {
        switch (error) {
            // OK maps to an empty message because it is not an error.
            case OK: return "";
            case NO_NETWORK_CONNECTION_AVAILABLE: return "No Wifi network connection available.";
            case INVALID_NETWORK: return "Cannot perform discovery on this network.";
            case NETWORK_DISCONNECTED: return "Discovery interrupted - current network disconnected.";

            default: return "Unknown error.";
        }
    }}
