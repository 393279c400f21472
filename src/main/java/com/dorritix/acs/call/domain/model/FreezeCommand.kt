package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Freezes the outgoing camera frame or releases it (gated by the FreezeFrame feature). */
enum class FreezeCommand(override val resId: Int) : CallControlCommand {
    FREEZE(R.string.freeze_frame),
    UNFREEZE(R.string.unfreeze),
}
