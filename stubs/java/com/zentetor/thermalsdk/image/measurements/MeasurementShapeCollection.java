// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image.measurements;

/** A native-side object handed to Java by the SDK; the tree reads only its size. */
public class MeasurementShapeCollection {
    private MeasurementShapeCollection() {}

    public native int size();
}
