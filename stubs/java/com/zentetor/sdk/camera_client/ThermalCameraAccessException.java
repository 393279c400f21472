// Stand-in for the thermal-camera SDK type of this name, which the tree lacks: called members only, written from the callers.
package com.zentetor.sdk.camera_client;

/** The thermal camera service refused to open; [reason] is why (0 unknown, 1 remote error, 2 busy, 3 unavailable). */
public class ThermalCameraAccessException extends RuntimeException {
    public final int reason;

    public ThermalCameraAccessException(int reason) {
        this(reason, null);
    }

    public ThermalCameraAccessException(int reason, Throwable cause) {
        super("Failed to open thermal camera, reason " + reason, cause);
        this.reason = reason;
    }
}
