package com.zentetor.thermalsdk.image;

import java.util.Objects;

/**
 * Class that holds a temperature value. Also holds the unit scale for the value: Celsius, Fahrenheit, Kelvin (rare).
 * Use this class when you want to display absolute temperatures. Exposes an output state denoting potential issues with the value.
 * <p>
 * If the user needs to display the difference between two temperatures values the user should rely on {@link ThermalDelta} instead.
 */
@SuppressWarnings({"Unused", "WeakerAccess"})
public class ThermalValue {
    /**
     * Temperature value in the associated unit scale
     */
    public final double value;

    /**
     * Unit scale associated with the value: Celsius, Fahrenheit, Kelvin (rare)
     */
    public final TemperatureUnit unit;

    /**
     * Potential issue with temperature
     */
    public final ThermalValueState state;

    // Only this constructor can set a state other than OK.
    private ThermalValue(double value, TemperatureUnit unit, ThermalValueState state) {
        this.value = value;
        this.unit = unit;
        this.state = state;
    }

    /**
     * Return this value as Celsius.
     */
    public native ThermalValue asCelsius();

    /**
     * Return this value as Fahrenheit.
     */
    public native ThermalValue asFahrenheit();

    /**
     * Return this value as Kelvin.
     */
    public native ThermalValue asKelvin();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThermalValue value1 = (ThermalValue) o;

        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals
        // consistent with hashCode.
        if (Double.compare(value1.value, value) != 0) return false;
        // Units are compared by identity, so 0 °C and 32 °F are unequal even though they are the
        // same temperature. Convert both with asCelsius before comparing.
        if (unit != value1.unit) return false;
        return state == value1.state;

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
     * Create ThermalValue from value and unit scale
     * @param value Single float value in unit scale
     * @param unit Unit scale
     */
    public ThermalValue(double value, TemperatureUnit unit) {
        // Values built by callers always carry the OK state.
        this(value, unit, ThermalValueState.OK);
    }

    /**
     * Format the value and unit as string.
     */
    private native String formatValue();
}
