// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink.model;

public enum SensorMeasureInfo { NORMAL, OVER_RANGE, UNDER_RANGE, INVALID, UNKNOWN }
