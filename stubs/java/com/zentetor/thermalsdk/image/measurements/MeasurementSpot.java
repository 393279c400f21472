// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image.measurements;

import com.zentetor.thermalsdk.image.ThermalValue;

/** A spot measurement of a thermal image; its value is read from the native image. */
public class MeasurementSpot {
    private MeasurementSpot() {}

    public native ThermalValue getValue();
}
