/*
 * Describes one isotherm of a ThermalImage and offers a Builder that checks user input and packs
 * it into an IsothermHolder. The Builder is created with a type and a blending mode and takes
 * optional values through chained setters. Its build() validates those values for the chosen type:
 * on bad input it prints an error and returns null, otherwise it copies only the fields that type
 * uses. IsothermCollection.add reads the holder's package-private fields to pick a native add
 * call. When removing or looking up an existing isotherm, the collection reads its mThermalImage
 * and isoId.
 */
package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.log.ThermalLog;


/**
 * Represents a single isotherm area of a {@link ThermalImage}.
 */
abstract public class Isotherm {
    /**
     * Log tag for the warnings build() emits when a property is set that the chosen type ignores.
     */
    private static final String TAG = "Isotherm";

    /**
     * Package-private so IsothermCollection can compare it by reference with its own image before
     * acting on isoId.
     */
    ThermalImage mThermalImage;
    /**
     * Identifier that IsothermCollection passes to its native remove and contains calls once the
     * images match.
     */
    int isoId;

    /**
     * Returns the Isotherm type, which is the kind of area this is.
     *
     * @return an isotherm type
     */
    abstract public IsothermType getType();

    /**
     * Returns what kind of blending is used when rendering this isotherm.
     *
     * @return blending mode
     */
    public native BlendingMode getBlendingMode();

    /**
     * Returns the preset color used to render this isotherm.
     *
     * @return preset color
     */
    public native PresetColor getPresetColor();

    /**
     * Returns the custom color used to render this isotherm.
     *
     * @return custom color
     */
    public native CustomColor getCustomColor();

    /**
     * Convenience class for independent creation of isotherm data.
     */
    public static class IsothermHolder {
        /**
         * Fields are package-private so IsothermCollection.add can read them; after build() the
         * ones unused by the type are null, while both colors are kept as set.
         */
        IsothermType type;
        ThermalValue cutoff;
        ThermalValue intervalLow;
        ThermalValue intervalHigh;
        Float airHumidity;
        Float airHumidityAlarmLevel;
        ThermalValue atmosphericTemperature;
        ThermalValue indoorAirTemperature;
        ThermalValue outdoorAirTemperature;
        Float insulationFactor;
        BlendingMode blendingMode;
        PresetColor presetColor;
        CustomColor customColor;

        /**
         * Private to Isotherm, and the only shown caller is Builder.build(), so holders reaching
         * IsothermCollection.add have passed its checks.
         */
        private IsothermHolder(IsothermType type, ThermalValue cutoff, ThermalValue intervalLow,
                               ThermalValue intervalHigh, Float airHumidity, Float airHumidityAlarmLevel,
                               ThermalValue atmosphericTemperature, ThermalValue indoorAirTemperature,
                               ThermalValue outdoorAirTemperature, Float insulationFactor,
                               BlendingMode blendingMode, PresetColor presetColor, CustomColor customColor) {
            this.type = type;
            this.cutoff = cutoff;
            this.intervalLow = intervalLow;
            this.intervalHigh = intervalHigh;
            this.airHumidity = airHumidity;
            this.airHumidityAlarmLevel = airHumidityAlarmLevel;
            this.atmosphericTemperature = atmosphericTemperature;
            this.indoorAirTemperature = indoorAirTemperature;
            this.outdoorAirTemperature = outdoorAirTemperature;
            this.insulationFactor = insulationFactor;
            this.blendingMode = blendingMode;
            this.presetColor = presetColor;
            this.customColor = customColor;
        }
    }

    /**
     * Utility class for creating IsothermHolder objects.
     */
    public static class Builder {
        /**
         * Type and blending mode are fixed at construction; every other value starts null and
         * stays null unless its setter is called.
         */
        private final IsothermType type;
        private final BlendingMode blendingMode;
        private ThermalValue cutoff;
        private ThermalValue intervalLow;
        private ThermalValue intervalHigh;
        private Float airHumidity;
        private Float airHumidityAlarmLevel;
        private ThermalValue atmosphericTemperature;
        private ThermalValue indoorAirTemperature;
        private ThermalValue outdoorAirTemperature;
        private Float insulationFactor;
        private PresetColor presetColor;
        private CustomColor customColor;

        public Builder(IsothermType isothermType, BlendingMode blendingMode) {
            type = isothermType;
            this.blendingMode = blendingMode;
        }

        /**
         * Each setter stores its argument, null included, and returns this so calls can chain;
         * calling one twice keeps the last value.
         */
        public Builder cutoff(ThermalValue cutoff) {
            this.cutoff = cutoff;
            return this;
        }

        public Builder intervalLow(ThermalValue intervalLowValue) {
            this.intervalLow = intervalLowValue;
            return this;
        }

        public Builder intervalHigh(ThermalValue intervalHighValue) {
            this.intervalHigh = intervalHighValue;
            return this;
        }

        public Builder airHumidity(Float airHumidityValue) {
            this.airHumidity = airHumidityValue;
            return this;
        }

        public Builder airHumidityAlarmLevel(Float airHumidityAlarmLevelValue) {
            this.airHumidityAlarmLevel = airHumidityAlarmLevelValue;
            return this;
        }

        public Builder atmosphericTemperature(ThermalValue atmosphericTemperatureValue) {
            this.atmosphericTemperature = atmosphericTemperatureValue;
            return this;
        }

        public Builder indoorAirTemperature(ThermalValue indoorAirTemperatureValue) {
            this.indoorAirTemperature = indoorAirTemperatureValue;
            return this;
        }

        public Builder outdoorAirTemperature(ThermalValue outdoorAirTemperatureValue) {
            this.outdoorAirTemperature = outdoorAirTemperatureValue;
            return this;
        }

        public Builder insulationFactor(Float insulationFactorValue) {
            this.insulationFactor = insulationFactorValue;
            return this;
        }

        public Builder presetColor(PresetColor presetColorValue) {
            this.presetColor = presetColorValue;
            return this;
        }

        public Builder customColor(CustomColor customColorValue) {
            this.customColor = customColorValue;
            return this;
        }

        /**
         * Checks run in order: a color must exist, then the type-specific rules. The first failure
         * prints to System.err and returns null instead of throwing, so callers must test the
         * result. A property that does not fit the type only produces a warning and is dropped.
         */
        public IsothermHolder build() {

            // Both colors may be set; the holder then keeps both and IsothermCollection.add uses
            // presetColor.
            if (presetColor == null && customColor == null) {
                System.err.println("Isotherm must define either presetColor or customColor");
                return null;
            }

            // ABOVE and BELOW share one rule set: cutoff is required and the interval bounds are
            // ignored.
            if (type == IsothermType.ABOVE || type == IsothermType.BELOW) {
                if (cutoff == null) {
                    System.err.println("This type of isotherm requires cutoff value to be set.");
                    return null;
                }
                if (intervalLow != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalLow\" set for isotherm type " + type.name());
                }
                if (intervalHigh != null) {
                    ThermalLog.w(TAG, "Ignoring property \"intervalHigh\" set for " +
                            "isotherm type " + type.name());
                }
                // Only cutoff, blending mode and the colors survive; humidity and insulation
                // values set on the builder are dropped without a warning.
                return new IsothermHolder(type, cutoff, null, null, null, null, null, null, null, null,
                        blendingMode, presetColor, customColor);
            }
            else if (type == IsothermType.INTERVAL) {
                // Both bounds are required before the order check below, because that check
                // dereferences them.
                if (intervalLow == null) {
                    System.err.println("This type of isotherm requires intervalLow value to be set.");
                    return null;
                }
                if (intervalHigh == null) {
                    System.err.println("This type of isotherm requires intervalHigh value to be set.");
                    return null;
                }
                if (cutoff != null) {
                    ThermalLog.w(TAG, "Ignoring property \"cutoff\" set for isotherm type " + type.name());
                }
                // The intervalHigh value must not be smaller than the intervalLow value
                if (intervalHigh.asKelvin().value - intervalLow.asKelvin().value < 0) {
                    // Reached when high minus low, both read through asKelvin(), is negative. For
                    // example, low 300 and high 295 gives -5 and the build fails, while equal
                    // bounds pass.
                    System.err.println("High interval value cannot be smaller than low interval value.");
                    return null;
                }
                return new IsothermHolder(type, null, intervalLow, intervalHigh, null, null, null, null, null,
                        null, blendingMode, presetColor, customColor);
            }
            else if (type == IsothermType.HUMIDITY) {
                // Humidity values are optional; when given they must lie in 0 to 100 inclusive, so
                // 100 passes and 100.5 fails, with the Float unboxed for each comparison.
                if (this.airHumidity != null) {
                    if (this.airHumidity < 0) {
                        System.err.println("Air humidity can't be below 0.0");
                        return null;
                    }
                    if (this.airHumidity > 100) {
                        System.err.println("Air humidity can't be above 100.0");
                        return null;
                    }
                }
                if (this.airHumidityAlarmLevel != null) {
                    if (this.airHumidityAlarmLevel < 0) {
                        System.err.println("Air humidity alarm level can't be below 0.0");
                        return null;
                    }
                    if (this.airHumidityAlarmLevel > 100) {
                        System.err.println("Air humidity alarm level can't be above 100.0");
                        return null;
                    }
                }
                // Besides the two humidity values, only atmosphericTemperature is passed through,
                // unchecked. Unlike the branches above, values of other types are dropped here
                // without a warning.
                return new IsothermHolder(type, null, null, null, airHumidity, airHumidityAlarmLevel,
                        atmosphericTemperature, null, null, null, blendingMode, presetColor, customColor);
            }
            else if (type == IsothermType.INSULATION) {
                // Uses the same inclusive 0 to 100 range as humidity, applied only when
                // insulationFactor is set; the indoor and outdoor temperatures are not checked.
                if (this.insulationFactor != null) {
                    if (this.insulationFactor < 0) {
                        System.err.println("Insulation factor can't be below 0.0");
                        return null;
                    }
                    if (this.insulationFactor > 100) {
                        System.err.println("Insulation factor can't be above 100.0");
                        return null;
                    }
                }
                return new IsothermHolder(type, null, null, null, null, null, null, indoorAirTemperature,
                        outdoorAirTemperature, insulationFactor, blendingMode, presetColor, customColor);
            }
            // Reached for a null type or any type outside the branches above, since the ==
            // comparisons never match those.
            System.err.println("Unsupported isotherm type");
            return null;
        }
    }
}
