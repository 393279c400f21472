package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Settings for an adaptive detail enhancement filter
 */
public class AdeSettings extends ColorDistributionSettings {
    /**
     * noise suppression level
     */
    public float alphaNoise = 150f;
    /**
     * low frequency detail enhancement high pass filter exponent
     */
    public float betaLf = 200f;
    /**
     * high frequency detail enhancement band pass filter exponent
     */
    public float betaHf = 5000f;
    /**
     * mixing filter exponent
     */
    public float betaMix = 160f;
    /**
     * amount of the difference between HP and LP filtered images to add to the image
     */
    public float hpBlendingAmount = 300f;
    /**
     * low percentile indicates where to cut off values to limit histogram based on percentiles
     */
    public float lowLimit = 0.015f;
    /**
     * high percentile indicates where to cut off values to limit histogram based on percentiles
     */
    public float highLimit = 0.9975f;
    /**
     * number of pixel instances above which a DN value is 'flattened' to that count, unit: %-points
     */
    public float headRoom = 1f;
    /**
     * number of pixel instances below which a DN value is dropped, unit: %-points
     */
    public float footRoom = 0f;
    /**
     * controlling the contrast. Higher value gives better contrast
     */
    public float gain = 6000;
    /**
     * controlling the linear mix between the adaptive contrast algorithm and the standard linear mapping
     */
    public float linearMix = 0;


    /**
     * Leaves every field at its initializer, so a new instance carries the default filter values.
     */
    public AdeSettings() {
    }


    /**
     * Parameters follow the field order; swapping two floats compiles but sets the wrong fields.
     */
    private AdeSettings(float alphaNoise, float betaLf, float betaHf, float betaMix, float hpBlendingAmount, float lowLimit, float highLimit, float headRoom, float footRoom, float gain, float linearMix) {
        this.alphaNoise = alphaNoise;
        this.betaLf = betaLf;
        this.betaHf = betaHf;
        this.betaMix = betaMix;
        this.hpBlendingAmount = hpBlendingAmount;
        this.lowLimit = lowLimit;
        this.highLimit = highLimit;
        this.headRoom = headRoom;
        this.footRoom = footRoom;
        this.gain = gain;
        this.linearMix = linearMix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance is never equal to an AdeSettings.
        if (o == null || getClass() != o.getClass()) return false;
        AdeSettings that = (AdeSettings) o;
        // Each float matches within the inherited 0.01 tolerance, e.g. gain 6000.0 and 6000.005
        // compare equal.
        return floatCompare(that.alphaNoise, this.alphaNoise) &&
                floatCompare(that.betaLf, this.betaLf) &&
                floatCompare(that.betaHf, this.betaHf) &&
                floatCompare(that.betaMix, this.betaMix) &&
                floatCompare(that.hpBlendingAmount, this.hpBlendingAmount) &&
                floatCompare(that.lowLimit, this.lowLimit) &&
                floatCompare(that.highLimit, this.highLimit) &&
                floatCompare(that.headRoom, this.headRoom) &&
                floatCompare(that.footRoom, this.footRoom) &&
                floatCompare(that.gain, this.gain) &&
                floatCompare(that.linearMix, this.linearMix);
    }

    @Override
    public int hashCode() {
        // Fields are compared within a tolerance in equals, so they cannot contribute to the hash.
        return Objects.hash(getClass());
    }
}
