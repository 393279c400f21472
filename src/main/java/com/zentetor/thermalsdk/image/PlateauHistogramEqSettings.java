package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Settings for the plateau histogram equalization color distribution.
 */
@SuppressWarnings({"Unused", "WeakerAccess"}) // Public API
public class PlateauHistogramEqSettings extends ColorDistributionSettings {
    // Fields are public and mutable, so equals follows their current values.
    public float maxGain = 0.25f;
    public float percentPerBin = 3.0f;
    public float linearPercent = 40.0f;
    public float outlierPercent = 0.5f;
    public float gamma = 0.92f;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The exact-class check means a subclass instance never equals this class, even with
        // identical fields.
        if (obj == null || getClass() != obj.getClass())
            return false;

        PlateauHistogramEqSettings other = (PlateauHistogramEqSettings)obj;

        return floatCompare(other.maxGain, this.maxGain) &&
          floatCompare(other.percentPerBin, this.percentPerBin) &&
          floatCompare(other.linearPercent, this.linearPercent) &&
          floatCompare(other.outlierPercent, this.outlierPercent) &&
          floatCompare(other.gamma, this.gamma);
    }

    @Override
    public int hashCode() {
        // Fields are compared within a tolerance in equals, so they cannot contribute to the hash.
        return Objects.hash(getClass());
    }

    private PlateauHistogramEqSettings(float maxGain, float percentPerBin, float linearPercent, float outlierPercent, float gamma) {
        this.maxGain = maxGain;
        this.percentPerBin = percentPerBin;
        this.linearPercent = linearPercent;
        this.outlierPercent = outlierPercent;
        this.gamma = gamma;
    }

    public PlateauHistogramEqSettings() { }
}
