package com.dorritix.acs.call.ui.callscreenstate

import com.dorritix.acs.call.camera.CameraStreamer

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Handle camera activation. Ensure the previous camera is properly closed before changing streams.
 *
 * @param streamer the selected streamer.
 */
internal suspend fun InCall.restartVideoStreams(streamer: CameraStreamer?) {
    // Streams are stopped even for a null streamer, which leaves video off.
    stopCallVideoStreams()

    if (streamer == null) return

    // Wait for the streams to stop
    delay(STREAM_RESTART_DELAY)

    log.i { "Start video stream ${streamer.stream}" }

    val onStartVideo = call.startVideo(context, streamer.stream)

    onStartVideo.whenComplete(videoStartCompletion(streamer))
}

internal suspend fun InCall.takePictureWithTimeout(scope: CoroutineScope) {
    val result = withTimeoutOrNull(TAKE_PICTURE_TIMEOUT) {
        takePictureOnce()
    }
    // A null result is treated as a timeout.
    if (result == null) {
        log.w { "Take picture timed out after $TAKE_PICTURE_TIMEOUT" }
        _takePictureStatus.value = TakePictureStatus.Failure
    }
    // Waits one second after every attempt, whatever the outcome, before returning.
    delay(1.toDuration(DurationUnit.SECONDS))
}
