// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image.fusion;

public enum FusionMode { THERMAL_ONLY, VISUAL_ONLY, BLENDING, MSX, THERMAL_FUSION, PICTURE_IN_PICTURE }
