package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Zooms the streaming camera in or out by one step of the zoom interval; [step] is its direction. */
enum class ZoomCommand(override val resId: Int) : InCallCommand {
    ZOOM_IN(R.string.zoom_in),
    ZOOM_OUT(R.string.zoom_out);

    val step: Int get() = if (this == ZOOM_IN) 1 else -1
}
