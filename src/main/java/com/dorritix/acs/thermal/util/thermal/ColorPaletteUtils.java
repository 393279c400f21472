/*
 * Loads the library's default palettes once, when the class is first used, and keeps them as a
 * shared static list.
 */
package com.dorritix.acs.thermal.util.thermal;

import com.zentetor.thermalsdk.image.palettes.Palette;
import com.zentetor.thermalsdk.image.palettes.PaletteManager;

import java.util.List;

public abstract class ColorPaletteUtils {

    public static final List paletteList;

    static {
        List<Palette> defaultPalettes = PaletteManager.getDefaultPalettes();
        // Throws NullPointerException right away if the library returns null, so the field is
        // never set to null.
        defaultPalettes.getClass();
        paletteList = defaultPalettes;
    }
}
