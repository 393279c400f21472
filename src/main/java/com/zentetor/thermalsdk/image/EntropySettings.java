/*
 * Holds tuning values for an entropy-based color distribution: a nested plateau histogram
 * equalization settings object plus three float parameters, all public and mutable. Equality
 * compares the three floats with the inherited floatCompare helper and the nested object with its
 * own equals, so the hash depends on the class alone.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class EntropySettings extends ColorDistributionSettings {
    public PlateauHistogramEqSettings plateauHistogramEqSettings = new PlateauHistogramEqSettings();

    public float detailToBackground;

    public float smoothingFactor;

    public float detailHeadroom;

    /**
     * Starts from fixed defaults: a ratio of 1.05, smoothing of 5000 and no headroom, with a fresh
     * nested settings object from the field initializer.
     */
    public EntropySettings() {
        detailToBackground = 1.05f;
        smoothingFactor = 5000.f;
        detailHeadroom = 0.f;
    }

    @SuppressWarnings("unused")
    private EntropySettings(PlateauHistogramEqSettings plateauHistogramEqSettings, float detailToBackground, float smoothingFactor, float detailHeadroom) {
        this.plateauHistogramEqSettings = plateauHistogramEqSettings;
        this.detailToBackground = detailToBackground;
        this.smoothingFactor = smoothingFactor;
        this.detailHeadroom = detailHeadroom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EntropySettings that = (EntropySettings) o;
        return floatCompare(that.detailToBackground, detailToBackground)
                && floatCompare(that.smoothingFactor, smoothingFactor)
                && floatCompare(that.detailHeadroom, detailHeadroom)
                && plateauHistogramEqSettings.equals(that.plateauHistogramEqSettings);
    }

    @Override
    public int hashCode() {
        // Fields are compared within a tolerance in equals, so they cannot contribute to the hash.
        return Objects.hash(getClass());
    }
}
