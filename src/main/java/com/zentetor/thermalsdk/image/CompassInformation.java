package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Camera's orientation with respect to gravity and magnetic north.
 */
public final class CompassInformation {
    /**
     * degrees to magnetic north
     */
    private int degrees;
    /**
     * degrees relative horizontal plane
     */
    private int pitch;
    /**
     * degrees inversely proportional to gravitational acceleration
     */
    private int roll;
    /**
     * degrees relative to magnetic field as calculated from accelerometer data
     */
    private int tilt;

    /**
     * Leaves all four values at 0, which lies inside every allowed range.
     */
    private CompassInformation() {}

    /**
     * Constructor
     * @param degrees degrees to magnetic north, in range of [0, 359]
     * @param pitch degrees relative horizontal plane, in range of [-90, 90]
     * @param roll degrees inversely proportional to gravitational acceleration, in range of [-180, 180]
     * @param tilt degrees relative to magnetic field as calculated from accelerometer data, in range of [0, 360]
     */
    public CompassInformation(int degrees, int pitch, int roll, int tilt) {
        // Checked in order and the first bad argument throws, so only one error is reported and no
        // field is assigned.
        if(degrees < 0 || degrees > 359) {
            throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");
        } else if(pitch < -90 || pitch > 90) {
            throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");
        } else if(roll < -180 || roll > 180) {
            throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");
        } else if(tilt < 0 || tilt > 360) {
            // Tilt accepts 360 while degrees stops at 359; both ends are inclusive.
            throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");
        }
        this.degrees = degrees;
        this.pitch = pitch;
        this.roll = roll;
        this.tilt = tilt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompassInformation that = (CompassInformation) o;
        // Plain int comparison of all four values, with no tolerance and no wrap-around, so 0 and
        // 359 are different headings.
        return degrees == that.degrees &&
                pitch == that.pitch &&
                roll == that.roll &&
                tilt == that.tilt;
    }

    /**
     * @return degrees to magnetic north [0, 359]
     */
    public int getDegrees() {
        return degrees;
    }

    /**
     * @return degrees relative horizontal plane [-90, 90]
     */
    public int getPitch() {
        return pitch;
    }

    /**
     * @return degrees inversely proportional to gravitational acceleration [-180, 180]
     */
    public int getRoll() {
        return roll;
    }

    /**
     * @return degrees relative to magnetic field as calculated from accelerometer data [0, 360]
     */
    public int getTilt() {
        return tilt;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, keeping hash codes consistent with it.
        return Objects.hash(degrees, pitch, roll, tilt);
    }

    /**
     * Set degrees
     * @param degrees in range of [0, 359]
     */
    public void setDegrees(int degrees) {
        // Same range as the constructor; on failure the previous value is kept.
        if(degrees < 0 || degrees > 359) {
            throw new IllegalArgumentException("Incorrect degrees parameter: " + degrees + " - it has to be in range of [0, 359]");
        }
        this.degrees = degrees;
    }

    /**
     * Set pitch
     * @param pitch in range of [-90, 90]
     */
    public void setPitch(int pitch) {
        // Same range as the constructor; on failure the previous value is kept.
        if(pitch < -90 || pitch > 90) {
            throw new IllegalArgumentException("Incorrect pitch parameter: " + pitch + " - it has to be in range of [-90, 90]");
        }
        this.pitch = pitch;
    }

    /**
     * Set roll
     * @param roll in range of [-180, 180]
     */
    public void setRoll(int roll) {
        // Same range as the constructor; on failure the previous value is kept.
        if(roll < -180 || roll > 180) {
            throw new IllegalArgumentException("Incorrect roll parameter: " + roll + " - it has to be in range of [-180, 180]");
        }
        this.roll = roll;
    }

    /**
     * Set tilt
     * @param tilt in range of [0, 360]
     */
    public void setTilt(int tilt) {
        // Same range as the constructor; on failure the previous value is kept, and 360 is
        // accepted.
        if(tilt < 0 || tilt > 360) {
            throw new IllegalArgumentException("Incorrect tilt parameter: " + tilt + " - it has to be in range of [0, 360]");
        }
        this.tilt = tilt;
    }

    @Override
    public String toString() {
        return "CompassInformation{" +
                "degrees=" + degrees +
                ", pitch=" + pitch +
                ", roll=" + roll +
                ", tilt=" + tilt +
                '}';
    }
}
