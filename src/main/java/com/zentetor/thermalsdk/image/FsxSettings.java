/*
 * Holds two public tuning values, a float sigmaR and a 16-bit unsigned char alpha, with fixed
 * defaults from the no-argument constructor; equality is exact, Float.compare plus char equality,
 * so hashCode hashes both fields and stays consistent with equals.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public class FsxSettings extends ColorDistributionSettings {
    public float sigmaR;

    public char alpha;

    public FsxSettings() {
        sigmaR = 4096.f;
        alpha = 0x700;
    }

    @SuppressWarnings("unused")
    private FsxSettings(float sigmaR, char alpha) {
        this.sigmaR = sigmaR;
        this.alpha = alpha;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FsxSettings that = (FsxSettings) o;
        return Float.compare(that.sigmaR, sigmaR) == 0
                && alpha == that.alpha;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sigmaR, alpha);
    }
}
