/*
 * Maps volume steps to Percentage values, linearly and in both directions, with results clamped to
 * the interval.
 */
package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import com.dorritix.common.Percentage;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class VolumeControlInterval extends CallControlInterval<Percentage> {
    public VolumeControlInterval(int minStep, int maxStep) {
        super(minStep, maxStep);
    }

    public final int getClosestStep(Object value) {
        Percentage percentage = (Percentage) value;
        // The percentage scales onto the step span, is rounded, shifted by minStep and clamped.
        // For steps 0 to 10, 37% gives 3.7, which rounds to step 4. With minStep equal to maxStep
        // the result is always minStep.
        return RangesKt.coerceIn(MathKt.roundToInt((percentage.value / 100.0f) * (super.maxStep - super.minStep)) + super.minStep, super.minStep, super.maxStep);
    }

    @Override // com.dorritix.acs.call.ui.utils.callcontrolinterval.CallControlInterval
    public final Percentage stepToValue(int step) {
        // Inverse of the above: for steps 0 to 10, step 4 gives 0.4, which becomes 40%. Steps
        // outside the range clamp to 0% or 100%. With minStep equal to maxStep, 0/0 gives NaN,
        // which coerceIn passes through.
        return new Percentage(RangesKt.coerceIn((float) (step - super.minStep) / (super.maxStep - super.minStep), 0.0f, 1.0f) * 100.0f);
    }
}
