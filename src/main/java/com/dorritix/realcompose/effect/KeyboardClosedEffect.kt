package com.dorritix.realcompose.effect

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Calls [onKeyboardClosed] each time the on-screen keyboard goes from visible to hidden, after
 * clearing the current focus.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun KeyboardClosedEffect(onKeyboardClosed: () -> Unit) {
    val focusManager = LocalFocusManager.current
    // The callback is read from state at dispose time, so the most recently passed callback runs
    // rather than the one present when the effect started.
    val currentOnKeyboardClosed by rememberUpdatedState(onKeyboardClosed)
    val isVisible = WindowInsets.isImeVisible
    val currentIsVisible by rememberUpdatedState(isVisible)
    DisposableEffect(isVisible) {
        onDispose {
            // isVisible is fixed when this effect starts, and only a change from true to a current
            // false value clears focus and runs the callback; otherwise dispose does nothing.
            if (isVisible && !currentIsVisible) {
                focusManager.clearFocus()
                currentOnKeyboardClosed()
            }
        }
    }
}
