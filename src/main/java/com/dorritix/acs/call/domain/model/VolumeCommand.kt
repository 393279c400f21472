package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Spoken volume steps; the volume level itself is a [VolumeLevelControl]. */
enum class VolumeCommand(override val resId: Int) : InCallCommand {
    VOLUME_UP(R.string.volume_up),
    VOLUME_DOWN(R.string.volume_down),
}
