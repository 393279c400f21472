/*
 * Holds the isotherms of one ThermalImage, with storage and lookup done by native methods. add
 * turns an IsothermHolder from Isotherm.Builder into one of ten native add calls and returns the
 * Isotherm produced. The call is chosen by isotherm type and by whether a preset or a custom color
 * is set. remove and contains first check by reference that the isotherm's image is this
 * collection's image, then pass its isoId to native code. getAll wraps the native array in a list.
 */
package com.zentetor.thermalsdk.image.isotherms;

import com.zentetor.thermalsdk.image.ThermalImage;
import com.zentetor.thermalsdk.image.ThermalValue;


import java.util.Arrays;
import java.util.List;


/**
 * Represents a collection of isotherms.
 * <p>
 * Provides adding, removing, checking and listing the isotherms of an image.
 */
public class IsothermCollection {
    /**
     * The image this collection serves; remove and contains compare it with == against
     * Isotherm.mThermalImage, so an equal but distinct image object counts as foreign.
     */
    private ThermalImage mThermalImage;

    /**
     * Returns the number of isotherms in this collection.
     *
     * @return number of isotherms
     */
    public native int size();

    /**
     * Returns a list of all isotherms in this collection.
     *
     * @return list of isotherms
     */
    public List<Isotherm> getAll() {
        // Arrays.asList gives a fixed-size view over the returned array, so add or remove on the
        // list throws UnsupportedOperationException; use add, remove or clear on this class
        // instead.
        return Arrays.asList(getAllNative());
    }

    /**
     * Remove a specific isotherm from this collection.
     *
     * @param isotherm the isotherm to remove
     */
    public void remove(Isotherm isotherm) {
        // Identity check, not equals: an isotherm from another image is reported on System.err and
        // nothing is removed, with no exception. A null isotherm throws NullPointerException here.
        if (mThermalImage == isotherm.mThermalImage) {
            removeNative(isotherm.isoId);
        }
        else {
            System.err.println("Provided isotherm belongs to another image");
        }
    }

    /**
     * Removes all isotherms from this collection.
     */
    public native void clear();

    /**
     * Checks if a given isotherm exists in this collection.
     *
     * @param isotherm the isotherm to look for
     * @return true if the isotherm exists in this collection, false otherwise
     */
    public boolean contains(Isotherm isotherm) {
        // Same identity rule as remove; a foreign isotherm prints a message and yields false, the
        // same result as an absent one, so the return value alone cannot tell the two apart.
        if (mThermalImage == isotherm.mThermalImage) {
            return containsNative(isotherm.isoId);
        }
        else {
            System.err.println("Provided isotherm belongs to another image");
        }
        return false;
    }

    /**
     * Add a holder defining a new isotherm.
     *
     * @param isothermHolder the isotherm data
     * @return isotherm object
     */
    public Isotherm add(Isotherm.IsothermHolder isothermHolder) {
        // Preset color wins in every branch: the custom variant is used only when presetColor is
        // null, so a holder with both colors set renders with the preset one. Holders from
        // Builder.build() always carry at least one color.
        switch (isothermHolder.type) {
            // ABOVE and BELOW differ only in which native pair is called; both pass cutoff, the
            // chosen color and the blending mode.
            case ABOVE: {
                final PresetColor presetColor = isothermHolder.presetColor;
                final ThermalValue cutoff = isothermHolder.cutoff;
                return (presetColor != null) ?
                        addIsothermAbovePresetColorNative(cutoff, presetColor, isothermHolder.blendingMode) :
                        addIsothermAboveCustomColorNative(cutoff, isothermHolder.customColor, isothermHolder.blendingMode);
            }
            case BELOW: {
                final PresetColor presetColor = isothermHolder.presetColor;
                final ThermalValue cutoff = isothermHolder.cutoff;
                return (presetColor != null) ?
                        addIsothermBelowPresetColorNative(cutoff, presetColor, isothermHolder.blendingMode) :
                        addIsothermBelowCustomColorNative(cutoff, isothermHolder.customColor, isothermHolder.blendingMode);
            }
            case INTERVAL: {
                final PresetColor presetColor = isothermHolder.presetColor;
                final ThermalValue intervalLow = isothermHolder.intervalLow;
                // The bounds are passed as built; Builder.build() has already required both and
                // rejected high below low.
                return (presetColor != null) ?
                        addIsothermIntervalPresetColorNative(intervalLow, isothermHolder.intervalHigh,
                                presetColor, isothermHolder.blendingMode) :
                        addIsothermIntervalCustomColorNative(intervalLow, isothermHolder.intervalHigh,
                                isothermHolder.customColor, isothermHolder.blendingMode);
            }
            case HUMIDITY: {
                final PresetColor presetColor = isothermHolder.presetColor;
                final Float airHumidity = isothermHolder.airHumidity;
                // airHumidity and the alarm level may still be null here, because build() only
                // range-checks them when set; the boxed Float values go to native code as they
                // are.
                return (presetColor != null) ?
                        addIsothermHumidityPresetColorNative(airHumidity,
                                isothermHolder.airHumidityAlarmLevel,
                                isothermHolder.atmosphericTemperature,
                                presetColor,
                                isothermHolder.blendingMode) :
                        addIsothermHumidityCustomColorNative(airHumidity,
                                isothermHolder.airHumidityAlarmLevel,
                                isothermHolder.atmosphericTemperature,
                                isothermHolder.customColor,
                                isothermHolder.blendingMode);
            }
            case INSULATION: {
                final PresetColor presetColor = isothermHolder.presetColor;
                final ThermalValue indoorAirTemperature = isothermHolder.indoorAirTemperature;
                // Likewise, the insulation values reach native code unchecked when build() left
                // them null.
                return (presetColor != null) ?
                        addIsothermInsulationPresetColorNative(indoorAirTemperature,
                                isothermHolder.outdoorAirTemperature,
                                isothermHolder.insulationFactor,
                                presetColor,
                                isothermHolder.blendingMode) :
                        addIsothermInsulationCustomColorNative(indoorAirTemperature,
                                isothermHolder.outdoorAirTemperature,
                                isothermHolder.insulationFactor,
                                isothermHolder.customColor,
                                isothermHolder.blendingMode);
            }
            default: {
                // Reached for a type outside the five cases; the message goes to System.err and
                // null is returned. A null type never gets here, because switching on a null enum
                // throws NullPointerException.
                System.err.println("Invalid or unknown isotherm type");
                return null;
            }
        }
    }

    /**
     * The native helpers take an isoId or the raw values unpacked from a holder; each add variant
     * returns the created Isotherm, which add passes straight back.
     */
    private native boolean containsNative(int isoId);

    private native Isotherm[] getAllNative();

    private native void removeNative(int isoId);

    private native Isotherm addIsothermAboveCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermAbovePresetColorNative(ThermalValue cutoff, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowCustomColorNative(ThermalValue cutoff, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermBelowPresetColorNative(ThermalValue cutoff, PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermHumidityCustomColorNative(Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature,
                                                               CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermHumidityPresetColorNative(Float airHumidity, Float airHumidityAlarmLevel, ThermalValue atmosphericTemperature,
                                                               PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationCustomColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor,
                                                                 CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermInsulationPresetColorNative(ThermalValue indoorAirTemperature, ThermalValue outdoorAirTemperature, Float insulationFactor,
                                                                 PresetColor presetColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalCustomColorNative(ThermalValue intervalLow, ThermalValue intervalHigh, CustomColor customColor, BlendingMode blendingMode);

    private native Isotherm addIsothermIntervalPresetColorNative(ThermalValue intervalLow, ThermalValue intervalHigh, PresetColor presetColor, BlendingMode blendingMode);
}
