// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.image.palettes;

import java.util.List;

/** The palettes the SDK ships with. */
public final class PaletteManager {
    private PaletteManager() {}

    public static native List<Palette> getDefaultPalettes();
}
