package com.dorritix.acs.call.camera.capability

import kotlinx.coroutines.flow.StateFlow

/** A camera whose torch the call's controls read and switch. */
interface TorchCapability {
    val isTorchOn: StateFlow<Boolean>

    fun setTorch(enabled: Boolean)
}
