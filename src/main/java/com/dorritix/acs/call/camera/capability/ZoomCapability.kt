package com.dorritix.acs.call.camera.capability

import kotlinx.coroutines.flow.StateFlow

/** A camera whose zoom the call's controls read and set. */
interface ZoomCapability {
    val zoomRatio: StateFlow<Float>

    fun setZoomRatio(ratio: Float)
}
