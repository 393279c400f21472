package com.dorritix.realcompose.toast

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Holds the content and visibility of a [Toast].
 *
 * @property text The text to display.
 * @property visible Whether the toast is currently visible. Set to `true` to show it, `false` to dismiss it.
 * @property restartKey Key that restart the auto-dimiss timer. See [Toast]
 */
class ToastState {
    /**
     * Empty until set. Composables reading it recompose on change.
     */
    var text by mutableStateOf("")
    /**
     * Starts hidden. Writes recompose Toast, which starts or cancels its timer.
     */
    var visible by mutableStateOf(false)
    /**
     * Changing this restarts the auto-dismiss timer in [Toast], even while the toast is already visible.
     */
    var restartKey by mutableIntStateOf(0)

    /**
     * Shows [text], restarting the auto-dismiss timer even when the same text is already shown.
     */
    fun showToast(text: String) {
        this.text = text
        visible = true
        restartKey++
    }
}
