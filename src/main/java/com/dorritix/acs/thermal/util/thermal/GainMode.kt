package com.dorritix.acs.thermal.util.thermal

import androidx.annotation.StringRes
import com.dorritix.acs.R

/**
 * The thermal camera's gain. [index] is the camera's temperature range for the mode (high gain is
 * the narrow range 0, low gain the wide range 1); AUTO is left to the camera and never sent.
 */
enum class GainMode(val index: Int, @StringRes val labelResId: Int) {
    AUTO(-1, R.string.gain_mode_auto),
    LOW(1, R.string.gain_mode_low),
    HIGH(0, R.string.gain_mode_high),
}
