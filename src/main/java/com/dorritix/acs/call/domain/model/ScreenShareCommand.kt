package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Starts or stops sharing the screen into the call (starting is gated by the ScreenShare feature). */
enum class ScreenShareCommand(override val resId: Int) : CallControlCommand {
    SHARE_SCREEN(R.string.share_screen),
    STOP_SHARING(R.string.stop_sharing),
}
