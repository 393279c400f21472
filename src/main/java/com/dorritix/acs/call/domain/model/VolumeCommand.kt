package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Turns the call's volume up or down by one step of the volume interval. */
enum class VolumeCommand(override val resId: Int) : InCallCommand {
    VOLUME_UP(R.string.volume_up),
    VOLUME_DOWN(R.string.volume_down),
}
