/*
 * Helpers that step an AudioCommander's volume along a VolumeControlInterval and log each change
 * as a custom RUM action, take the last segment of a communication identifier's raw ID, register
 * broadcast receivers with an export flag, and turn strings into repeatable colors; the functions
 * share no state.
 */
package com.dorritix.acs.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

import androidx.compose.ui.graphics.Color

import com.azure.android.communication.common.CommunicationIdentifier
import com.datadog.android.rum.RumActionType
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.tracking.log
import com.dorritix.acs.tracking.monitor
import com.dorritix.devicecontrol.monitors.AudioCommander

import kotlin.math.abs

/**
 * Matches "(archive)" with optional whitespace inside the parentheses, case-sensitively.
 */
val archivedRegex = Regex("\\(\\s*archive\\s*\\)")

/**
 * Snaps the current volume to its closest step, moves one step up, stops at maxStep, and applies
 * the value of that step.
 */
fun AudioCommander.increaseVolume(volumeControlInterval: VolumeControlInterval) {
    val currentPercentage = currentVolume.value
    val closestStep = volumeControlInterval.getClosestStep(currentPercentage) + 1
    val percentage =
        volumeControlInterval.stepToValue(
            if (closestStep > volumeControlInterval.maxStep)
                volumeControlInterval.maxStep
            else closestStep
        )
    val attributes = mapOf("PERCENTAGE" to percentage)
    log.d { "Datadog action Set Volume, attrs: $attributes" }
    monitor.addAction(
        RumActionType.CUSTOM,
        "Set Volume",
        mapOf("action.target.title" to "Set Volume") + attributes
    )
    setVolume(percentage)
}

/**
 * Works like increaseVolume but moves one step down and stops at minStep.
 */
fun AudioCommander.decreaseVolume(volumeControlInterval: VolumeControlInterval) {
    val currentPercentage = currentVolume.value
    val closestStep = volumeControlInterval.getClosestStep(currentPercentage) - 1
    val percentage =
        volumeControlInterval.stepToValue(
            if (closestStep < volumeControlInterval.minStep)
                volumeControlInterval.minStep
            else closestStep
        )
    val attributes = mapOf("PERCENTAGE" to percentage)
    log.d { "Datadog action Set Volume, attrs: $attributes" }
    monitor.addAction(
        RumActionType.CUSTOM,
        "Set Volume",
        mapOf("action.target.title" to "Set Volume") + attributes
    )
    setVolume(percentage)
}

@Suppress("MagicNumber")
fun CommunicationIdentifier.getUserId() = rawId.substringAfterLast(":")

fun Context.registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter?, exported: Boolean = false) {
    // The receiver-export flag exists only from API 33 (TIRAMISU); older versions get no flags
    // (0).
    registerReceiver(
        receiver,
        filter,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED
        } else 0
    )
}

// Derives a stable hue from the string's characters
fun String.toColor(saturation: Float = 0.5f, lightness: Float = 0.4f): Color {
    var hash = 0
    for (char in this) {
        // The hash can overflow Int and go negative.
        hash = hash * 37 + char.code
    }
    // Kotlin's % keeps the sign of the dividend, so abs keeps the hue in 0..359; for "ab" the hash
    // is 97*37+98 = 3687, so the hue is 87.
    return Color.hsl(abs(hash % 360).toFloat(), saturation, lightness)
}
