/*
 * Lets subclasses compare floats within an inclusive tolerance, which defaults to 0.01 in the
 * two-argument form.
 */
package com.zentetor.thermalsdk.image;

abstract public class ColorDistributionSettings {

    public boolean floatCompare(float f1, float f2, float tolerance) {
        // A NaN operand makes the difference NaN, so the result is false even when both operands
        // are NaN.
        return Math.abs(f1 - f2) <= tolerance;
    }

    public boolean floatCompare(float f1, float f2) {
        return floatCompare(f1, f2, 0.01f);
    }
}
