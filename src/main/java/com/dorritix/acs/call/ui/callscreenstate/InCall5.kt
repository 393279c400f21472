package com.dorritix.acs.call.ui.callscreenstate

import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.feature.ThermalCameraFeature

import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext

// stopScreenSharingIfActive, loadAppConfig, stopScreenSharingOnDestroy and observeActiveStreamer stand in InCall.

internal suspend fun InCall.initThermalCamera() {
    // The availability check runs on the IO dispatcher.
    if (withContext(appDispatcher.IO) { isThermalCameraAvailable() }) {
        val thermalStreamer: DorriTixThermalCameraStreamer = GlobalContext.get().get()
        _thermalCameraFeature.value = ThermalCameraFeature(
            cameraStreamer = thermalStreamer,
            onFrame = thermalCameraFrameCallback(thermalStreamer),
        )
    }
}

// stopVideoAndCancelScope and takePictureAsBase64 (as takePictureAsync) stand in InCall.
