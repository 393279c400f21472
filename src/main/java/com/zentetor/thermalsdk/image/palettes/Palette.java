package com.zentetor.thermalsdk.image.palettes;

import com.zentetor.thermalsdk.live.importing.FileReference;

/**
 * The Palette object represents the model of a palette.
 */
public final class Palette {
    /**
     * Human readable name of the palette.
     **/
    public final String name;

    /**
     * Set to true if the palette is displayed in inverted form.
     */
    public final boolean inverted;

    private final FileReference fileReference;

    /**
     * Leaves fileReference null, so toString and getInverted carry no file for such palettes.
     */
    private Palette(String name, boolean inverted) {
        this(name, inverted, null);
    }

    private Palette(String name, boolean inverted, FileReference fileReference) {
        this.name = name;
        this.inverted = inverted;
        this.fileReference = fileReference;
    }

    /**
     * @return an inverted palette of this.
     */
    public Palette getInverted() {
        // Keeps name and file reference and flips only the flag; a second call restores the flag
        // but yields a new object, compared by identity since equals is not overridden.
        return new Palette(name, !inverted, fileReference);
    }

    @Override
    public String toString() {
        return "Palette{" +
                "name='" + name + '\'' +
                ", inverted=" + inverted +
                '}';
    }
}
