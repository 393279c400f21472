/*
 * Suspend helpers for in-call controls. One toggles screen sharing: it either launches the system
 * screen-capture consent intent through the given launcher, or asks the InCall state to stop
 * sharing. The other two manage a Compose press indication: one emits a Press after the tap delay
 * and records it on the node, and the other later emits a Release or Cancel for a held Press and
 * clears it.
 */
package com.dorritix.acs.call.ui

import android.content.Intent
import android.media.projection.MediaProjectionManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.TapIndicationDelay
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import com.dorritix.acs.call.ui.callscreenstate.InCall
import kotlinx.coroutines.delay

/**
 * Toggles screen share.
 *
 * - on [start] it asks user for "share your screen" permission
 * - on !start it stops screen sharing
 */
internal suspend fun StartStopScreenShare(
    start: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    manager: MediaProjectionManager,
    inCall: InCall
) {
    // Share your screen pops out system dialog with "Start now" button
    if (start) {
        // The intent shows the system consent dialog, and the user's answer arrives through the
        // launcher's result callback, not here.
        val captureIntent = manager.createScreenCaptureIntent()
        launcher.launch(captureIntent)
    } else {
        inCall.stopScreenSharing()
    }
}

/**
 * Adds delay before triggering the press interaction.  */
internal suspend fun PressIndicationRemovedAfterDelay(
    press: PressInteraction.Press,
    interactionSource: MutableInteractionSourceImpl,
    indirectTouch: Boolean,
    clickableNode: ClickableNode
) {
    // If the coroutine is cancelled during this delay, no Press is emitted or recorded.
    delay(TapIndicationDelay)
    interactionSource.emit(press)
    // Indirect and direct pointer presses are kept in separate node fields.
    if (indirectTouch) {
        clickableNode.indirectPointerPressInteraction = press
    } else {
        clickableNode.pressInteraction = press
    }
}

internal suspend fun ReleasePressAndClear(
    pressedInteraction: MutableState<PressInteraction.Press?>,
    isPositive: Boolean,
    interactionSource: MutableInteractionSourceImpl?
) {
    // With no active press this returns at once, so nothing is emitted and the state stays null.
    val pressActive = pressedInteraction.value ?: return
    val interaction = when (isPositive) {
        true -> PressInteraction.Release(pressActive)
        false -> PressInteraction.Cancel(pressActive)
    }
    interactionSource?.emit(interaction)
    // Cleared only after emitting, so a second call finds null and returns early.
    pressedInteraction.value = null
}
