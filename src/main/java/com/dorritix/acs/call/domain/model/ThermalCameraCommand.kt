package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Switches the outgoing video to the thermal camera or back. */
enum class ThermalCameraCommand(override val resId: Int) : CallControlCommand {
    THERMAL_ON(R.string.thermal_on),
    THERMAL_OFF(R.string.thermal_off),
}
