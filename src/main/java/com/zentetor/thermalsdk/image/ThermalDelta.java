package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Class that holds a temperature difference. Useful when displaying a temperature difference in a different temperature scale than
 * absolute temperature
 */
@SuppressWarnings({"Unused", "WeakerAccess"}) // Public API
public class ThermalDelta {

    /**
     * Temperature difference in the associated unit scale
     */
    public final double value;

    /**
     * Unit scale associated with the difference value: Celsius, Fahrenheit, Kelvin (rare)
     */
    public final TemperatureUnit unit;

    /**
     * Potential issue with value
     */
    public final ThermalValueState state;

    // Only this constructor can set a state other than OK.
    private ThermalDelta(double value, TemperatureUnit unit, ThermalValueState state) {
        this.value = value;
        this.unit = unit;
        this.state = state;
    }

    /**
     * Return this delta as Celsius.
     */
    public native ThermalDelta asCelsius();

    /**
     * Return this delta as Fahrenheit.
     */
    public native ThermalDelta asFahrenheit();

    /**
     * Return this delta as Kelvin.
     */
    public native ThermalDelta asKelvin();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThermalDelta that = (ThermalDelta) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how Objects.hash boxes the value.
        if (Double.compare(that.value, value) != 0) return false;
        // Units are compared by identity, so a 1 °C delta and a 1.8 °F delta are not equal.
        // Convert both with asCelsius first to compare magnitudes.
        if (unit != that.unit) return false;
        return state == that.state;

    }

    @Override
    public int hashCode() {
        return Objects.hash(value, unit, state);
    }

    /**
     * Prints the value with unit
     */
    @Override
    public String toString() {
        return formatValue();
    }

    /**
     * Create ThermalDelta from value and unit scale
     * @param value Single float value in unit scale
     * @param unit Unit scale
     */
    public ThermalDelta(double value, TemperatureUnit unit) {
        // Deltas built by callers always start in the OK state.
        this(value, unit, ThermalValueState.OK);
    }

    /**
     * Format the value and unit as string.
     */
    private native String formatValue();
}
