/*
 * When shouldFocus is true, looks up the FocusRequester stored under the current selectedKey
 * value, requests focus on it and passes it to onFocusRequested. If no requester matches the key,
 * nothing happens.
 */
package com.dorritix.acs.call.camera

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

internal class CameraXWithPreviewStreamerAddFreezeOverlay1Focus(
    private val shouldFocus: Boolean,
    private val focusRequesters: Map<Any?, FocusRequester>,
    private val selectedKey: MutableState<*>,
    private val onFocusRequested: (FocusRequester) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (shouldFocus) {
            val focusRequester = focusRequesters[selectedKey.value]
            focusRequester?.let {
                it.requestFocus()
                onFocusRequested(it)
            }
        }
    }
}
