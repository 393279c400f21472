package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Shows or hides the call's overlay (its controls and texts over the video). */
enum class OverlayUiCommand(override val resId: Int) : InCallCommand {
    SHOW_OVERLAY(R.string.show_overlay),
    HIDE_OVERLAY(R.string.hide_overlay),
}
