package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class DdeSettings extends ColorDistributionSettings {
    /**
     * Public and reassignable; equals calls this field's own equals, so it must not be null on the
     * receiving instance.
     */
    public PlateauHistogramEqSettings plateauHistogramEqSettings = new PlateauHistogramEqSettings();
    /**
     * Specifies the ratio of the detailed foreground to the background.
     */
    public float detailToBackground = 1.05f;

    /**
     * Smoothing factor for the DDE
     */
    public float smoothingFactor = 5000f;
    /**
     * Detail headroom for the DDE
     */
    public float detailHeadroom = 0f;

    public DdeSettings() {
    }

    /**
     * Stores the given histogram settings object itself, so later changes to it show through here.
     */
    private DdeSettings(PlateauHistogramEqSettings plateauHistogramEqSettings, float detailToBackground, float smoothingFactor, float detailHeadroom) {
        this.plateauHistogramEqSettings = plateauHistogramEqSettings;
        this.detailToBackground = detailToBackground;
        this.smoothingFactor = smoothingFactor;
        this.detailHeadroom = detailHeadroom;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DdeSettings that = (DdeSettings) o;
        // The three floats match within the inherited 0.01 tolerance; the nested settings use
        // their own equals.
        return floatCompare(that.detailToBackground, this.detailToBackground) &&
                floatCompare(that.smoothingFactor, this.smoothingFactor) &&
                floatCompare(that.detailHeadroom, this.detailHeadroom) &&
                this.plateauHistogramEqSettings.equals(that.plateauHistogramEqSettings);
    }

    @Override
    public int hashCode() {
        // Fields, the nested settings' included, are compared within a tolerance in equals, so
        // they cannot contribute to the hash.
        return Objects.hash(getClass());
    }
}
