package com.dorritix.acs.call.domain.model

import com.dorritix.acs.R

/** Spoken zoom steps; the zoom level itself is a [ZoomLevelControl]. */
enum class ZoomCommand(override val resId: Int) : InCallCommand {
    ZOOM_IN(R.string.zoom_in),
    ZOOM_OUT(R.string.zoom_out),
}
