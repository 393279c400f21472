/*
 * Exposes eight measurement parameters of a thermal image, three temperatures as ThermalValue and
 * five plain doubles, all read and written through native methods. The Java object holds no values
 * of its own beyond a reference to its ThermalImage, which only native code touches. equals,
 * hashCode and toString are built on the native getters, so each call reads the current native
 * values and two instances compare by content, not identity.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

public final class ImageParameters {

    // Accessed only from native code.
    private ThermalImage mThermalImage;

    /**
     * The private constructor means no Java code outside this class can create an instance.
     */
    private ImageParameters() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof rejects null; since the class is final this is equivalent to an exact class
        // check.
        if (!(obj instanceof ImageParameters)) {
            return false;
        }
        ImageParameters other = (ImageParameters) obj;
        // Temperatures compare through ThermalValue.equals and doubles through Double.compare,
        // which counts NaN equal to NaN but 0.0 unequal to -0.0.
        return other.getAtmosphericTemperature().equals(getAtmosphericTemperature()) &&
               Double.compare(other.getDistance(),
                              getDistance()) == 0 &&
               Double.compare(other.getEmissivity(),
                              getEmissivity()) == 0 &&
               other.getExternalOpticsTemperature().equals(getExternalOpticsTemperature()) &&
               Double.compare(other.getExternalOpticsTransmission(),
                              getExternalOpticsTransmission()) == 0 &&
               other.getReflectedTemperature().equals(getReflectedTemperature()) &&
               Double.compare(other.getRelativeHumidity(),
                              getRelativeHumidity()) == 0 &&
               Double.compare(other.getTransmission(),
                              getTransmission()) == 0;
    }

    public native ThermalValue getAtmosphericTemperature();

    public native double getDistance();

    public native double getEmissivity();

    public native ThermalValue getExternalOpticsTemperature();

    public native double getExternalOpticsTransmission();

    public native ThermalValue getReflectedTemperature();

    public native double getRelativeHumidity();

    public native double getTransmission();

    /**
     * Hashes the same eight values equals compares, keeping the two consistent; because the values
     * live natively, a setter call changes the hash of an instance already stored in a hash set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getAtmosphericTemperature(),
                            getDistance(),
                            getEmissivity(),
                            getExternalOpticsTemperature(),
                            getExternalOpticsTransmission(),
                            getReflectedTemperature(),
                            getRelativeHumidity(),
                            getTransmission());
    }

    public native void setAtmosphericTemperature(ThermalValue atmosphericTemperature);

    public native void setDistance(double distance);

    public native void setEmissivity(double emissivity);

    public native void setExternalOpticsTemperature(ThermalValue externalOpticsTemperature);

    public native void setExternalOpticsTransmission(double externalOpticsTransmission);

    public native void setReflectedTemperature(ThermalValue reflectedTemperature);

    public native void setRelativeHumidity(double relativeHumidity);

    public native void setTransmission(double transmission);

    /**
     * Field-style labels such as mDistance are text only; every value is fetched by a native
     * getter.
     */
    @Override
    public String toString() {
        return "ImageParameters [" +
               "mAtmosphericTemperature=" + getAtmosphericTemperature() +
               ", mDistance=" + getDistance() +
               ", mEmissivity=" + getEmissivity() +
               ", mExternalOpticsTemperature=" + getExternalOpticsTemperature() +
               ", mExternalOpticsTransmission=" + getExternalOpticsTransmission() +
               ", mReflectedTemperature=" + getReflectedTemperature() +
               ", mRelativeHumidity=" + getRelativeHumidity() +
               ", mTransmission=" + getTransmission() + ']';
    }
}
