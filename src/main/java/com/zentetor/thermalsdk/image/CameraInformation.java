/*
 * Immutable description of a camera: four descriptive strings and two ThermalValue range limits,
 * all final and set once by the private constructor. equals and hashCode cover the same six
 * fields, so two instances with equal contents are interchangeable as map keys.
 */
package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Camera info such as temperature range, serial number and some descriptive names.
 */
public final class CameraInformation {
    /**
     * The filter type
     */
    public final String filter;
    /**
     * The lens type
     */
    public final String lens;
    /**
     * Camera model
     */
    public final String model;
    /**
     * The camera's serial number
     */
    public final String serialNumber;
    /**
     * The camera's minimum temperature range limit
     */
    public final ThermalValue rangeMin;
    /**
     * The camera's maximum temperature range limit
     */
    public final ThermalValue rangeMax;

    private CameraInformation(String filter, String lens, String model, String serialNumber, ThermalValue rangeMin, ThermalValue rangeMax) {
        this.filter = filter;
        this.lens = lens;
        this.model = model;
        this.serialNumber = serialNumber;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CameraInformation that = (CameraInformation) o;
        // Objects.equals is null-safe, so fields that are null in both instances count as equal
        // and a null in only one makes the result false.
        return Objects.equals(that.rangeMin, this.rangeMin) &&
                Objects.equals(that.rangeMax, this.rangeMax) &&
                Objects.equals(this.filter, that.filter) &&
                Objects.equals(this.lens, that.lens) &&
                Objects.equals(this.model, that.model) &&
                Objects.equals(this.serialNumber, that.serialNumber);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the six fields that equals compares, which keeps equal instances giving
        // equal hashes.
        return Objects.hash(filter, lens, model, serialNumber, rangeMin, rangeMax);
    }


    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as 'null'.
        return "CameraInformation{" +
                "filter='" + filter + '\'' +
                ", lens='" + lens + '\'' +
                ", model='" + model + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", rangeMin=" + rangeMin +
                ", rangeMax=" + rangeMax +
                '}';
    }
}
