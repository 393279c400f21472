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

// initThermalCamera stands in InCall, with the feature in the one form Koin's definition builds
// (di/Modules.kt: the thermal streamer, and the main camera let go before it starts).

// stopVideoAndCancelScope and takePictureAsBase64 (as takePictureAsync) stand in InCall.
