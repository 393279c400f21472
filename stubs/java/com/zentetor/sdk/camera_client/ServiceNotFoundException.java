// Stand-in for the thermal-camera SDK type of this name, which the tree lacks: called members only, written from the callers.
package com.zentetor.sdk.camera_client;

/** The phone has no integrated thermal camera service. */
public class ServiceNotFoundException extends Exception {
    public ServiceNotFoundException(String message) {
        super(message);
    }
}
