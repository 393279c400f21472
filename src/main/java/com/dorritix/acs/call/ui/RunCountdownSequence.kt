package com.dorritix.acs.call.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

suspend fun CoroutineScope.runCountdownSequence(
    model: CallViewModel,
    seconds: Int,
    onTick: suspend (Int) -> Unit
) {
    try {
        launch {
            // Cancels the countdown when a "Plugged" event is received.
            model.handlePluggedEvent()
        }

        // One tick and beep per remaining second, each followed by a one second pause.
        for (i in seconds downTo 1) {
            onTick(i)
            model.toneManager.playBeep(24)
            delay(1.toDuration(DurationUnit.SECONDS))
        }
    } finally {
        // Stops the plugged-event watcher, so it can no longer cancel the join or reset state
        // after the countdown ends.
        coroutineContext.cancelChildren()
        // Keeps the release running even when the countdown itself was cancelled.
        withContext(NonCancellable) {
            model.toneManager.release()
        }
    }
}
