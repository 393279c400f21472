package com.dorritix.acs.call.ui.callscreenstate

import android.graphics.Bitmap
import android.util.Base64

import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.feature.ThermalCameraFeature

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

import org.koin.core.context.GlobalContext

internal suspend fun InCall.stopScreenSharingIfActive() {
    if (_activeStreamer.value == screenShareStreamer) {
        stopScreenSharing()
    }
}

internal suspend fun InCall.loadAppConfig() {
    val config = appConfigRepository.getConfig()
    _isOverlayUiVisible.value = !config.hideInCallOverlayUi
    autoLeaveEmptyMeeting = config.autoLeaveEmptyMeeting
}

internal suspend fun InCall.stopScreenSharingOnDestroy() {
    if (_activeStreamer.value == screenShareStreamer) {
        log.i { "Activity destroyed, stopping screen sharing" }
        stopActiveVideo()
    }
}

internal suspend fun InCall.observeActiveStreamer() {
    // collectLatest cancels a restart still waiting in its delay when a newer streamer arrives.
    activeStreamer.collectLatest { streamer ->
        restartVideoStreams(streamer)
    }
}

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

internal suspend fun InCall.stopVideoAndCancelScope() {
    stopActiveVideo()
    // Cancelled only after the suspending stop returns, so stopping the video is not cut short.
    scope.cancel()
}

/**
 * Captures a picture from the active streamer and returns it as a Base64-encoded JPEG string,
 * compressed until it is at most 3,000,000 bytes.
 *
 * Returns `null` if the active streamer does not support [TakePictureCapability]
 * or if capture returns no bitmap.
 */
internal suspend fun InCall.takePictureAsBase64(): String? {
    val captureStreamer = _activeStreamer.value as? TakePictureCapability ?: return null
    val bitmap = captureStreamer.takePicture() ?: return null

    // Moves to Encoding only from Capturing, so a status already changed elsewhere, such as
    // Failure, is left as it is.
    _takePictureStatus.compareAndSet(TakePictureStatus.Capturing, TakePictureStatus.Encoding)

    return ByteArrayOutputStream().use { stream ->
        var compressionRate = 85  // Lowered in steps of 5 until the image is small enough.

        // Tries quality 85, 80, … down to 5, at most 17 passes. It stops at the first result of
        // 3,000,000 bytes or less, after quality 5, or when the coroutine is cancelled.
        do {
            log.d { "Compressing bitmap in $compressionRate quality" }
            // Clears the previous attempt so the stream holds only the latest JPEG.
            stream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRate, stream)
            val byteArray = stream.toByteArray()

            compressionRate -= 5
        } while (byteArray.size > 3_000_000 && compressionRate > 0 && currentCoroutineContext().isActive)

        // Encodes the last attempt, which may still exceed the limit if quality 5 was reached or
        // the coroutine was cancelled.
        Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }
}
