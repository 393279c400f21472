// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image;

public enum ColorDistribution { TEMPERATURE_LINEAR, HISTOGRAM_EQUALIZATION, SIGNAL_LINEAR, PLATEAU_HISTOGRAM_EQUALIZATION, ADE, ENTROPY, DDE, FSX }
