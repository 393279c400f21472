// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

/** A measurement shape on the camera, named by its id there. */
public abstract class RemoteShape {
    int id;

    public abstract RemoteMeasurementType getType();
}
