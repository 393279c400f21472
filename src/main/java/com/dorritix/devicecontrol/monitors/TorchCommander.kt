package com.dorritix.devicecontrol.monitors

import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper

import com.diamondedge.logging.logging
import com.dorritix.common.TorchState

import kotlinx.coroutines.flow.MutableStateFlow

class TorchCommander(packageManager: PackageManager, val cameraManager: CameraManager) {

    // Stays NOT_SUPPORTED when the device lacks a camera or a flash, because no callback is
    // registered then.
    val _torchState = MutableStateFlow(TorchState.NOT_SUPPORTED)

    init {
        val torchCallback = TorchCallback(this)
        val hasFlash = packageManager.hasSystemFeature("android.hardware.camera.any") &&
            packageManager.hasSystemFeature("android.hardware.camera.flash")
        if (hasFlash) {
            log.d { "Has flash" }
            // Torch callbacks run on the main thread, so state updates come from there.
            cameraManager.registerTorchCallback(torchCallback, Handler(Looper.getMainLooper()))
        } else {
            log.d { "No flash" }
        }
    }

    // Returns Unit on success, or a Result failure wrapping the thrown error.
    fun setTorch(enabled: Boolean): Result<Unit> = runCatching {
        val cameraIds = cameraManager.cameraIdList
        cameraManager.setTorchMode(cameraIds.first(), enabled)
    }

    class TorchCallback(val commander: TorchCommander) : CameraManager.TorchCallback() {

        override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
            log.d { "Camera $cameraId has torch on: $enabled" }
            // The state follows whichever camera reported last, not only the one setTorch targets.
            commander._torchState.value = if (enabled) TorchState.ON else TorchState.OFF
            super.onTorchModeChanged(cameraId, enabled)
        }

        override fun onTorchModeUnavailable(cameraId: String) {
            log.d { "Camera $cameraId has torch unavailable" }
            // Reverts to NOT_SUPPORTED while the torch is unavailable, for example while another
            // client holds the camera. The next mode change sets ON or OFF again.
            commander._torchState.value = TorchState.NOT_SUPPORTED
            super.onTorchModeUnavailable(cameraId)
        }
    }

    companion object {
        val log = logging()
    }
}
