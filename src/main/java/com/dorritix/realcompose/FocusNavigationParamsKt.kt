@file:JvmName("FocusNavigationParamsKt")

package com.dorritix.realcompose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.diamondedge.logging.logging
import com.dorritix.common.DeviceType
import com.dorritix.common.Environment

private val log = logging("FocusNavigationParams")

/**
 * Returns a list of [FocusNavigationParams] for cycle navigation focus traversal of the given [optionsCount].
 *
 * On some device types a launched effect keyed on the focus requesters and [focusIndex] is started.
 *
 * @param optionsCount is the number of [FocusNavigationParams] objects to be returned.
 * @param focusIndex the index of the focus requester handed to the launched effect.
 */
@Composable
fun rememberCyclicFocusNavigationParams(optionsCount: Int, focusIndex: Int): List<FocusNavigationParams> {
    // The requester list is rebuilt when optionsCount changes. Every requester is new, so a size
    // change replaces all of them, not only the added ones.
    val focusRequesters = remember(optionsCount) { List(optionsCount) { FocusRequester() } }

    // Only these device types start the focus effect.
    when (Environment.deviceType) {
        DeviceType.Arc2, DeviceType.Arc3, DeviceType.VuzixM400 ->
            // Keyed on the list and focusIndex, so the effect restarts when either one
            // changes. An index outside the list (such as -1) focuses nothing.
            LaunchedEffect(focusRequesters, focusIndex) {
                focusRequesters.getOrNull(focusIndex)?.requestFocus()
            }
        else -> Unit
    }

    // Params are rebuilt only when the requester list instance changes, not when focusIndex
    // does.
    return remember(focusRequesters) {
        // Neighbours wrap at both ends. For size 3, the next indices are 1, 2, 0 and the
        // previous indices are 2, 0, 1. With size 1, the single requester is its own next and
        // previous. With size 0 the result is empty.
        focusRequesters.mapIndexed { currentIndex, currentFocusRequester ->
            val nextFocusRequester = if (currentIndex < focusRequesters.size - 1) focusRequesters[currentIndex + 1] else focusRequesters[0]
            val previousFocusRequester = if (currentIndex > 0) focusRequesters[currentIndex - 1] else focusRequesters.last()
            FocusNavigationParams(currentFocusRequester, nextFocusRequester, previousFocusRequester)
        }
    }
}
