package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Turns the flashlight on or off; [enabled] is the torch state the command asks for. */
enum class TorchCommand(override val resId: Int) : CallControlCommand {
    FLASHLIGHT_ON(R.string.flashlight_on),
    FLASHLIGHT_OFF(R.string.flashlight_off);

    val enabled: Boolean get() = this == FLASHLIGHT_ON
}
