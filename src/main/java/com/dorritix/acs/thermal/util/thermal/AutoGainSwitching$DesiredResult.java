/*
 * Three outcomes of a gain decision: keep the current gain, or switch to high or low.
 */
package com.dorritix.acs.thermal.util.thermal;

public enum AutoGainSwitching$DesiredResult {
    NO_CHANGE,
    CHANGE_TO_HIGH_GAIN,
    CHANGE_TO_LOW_GAIN
}
