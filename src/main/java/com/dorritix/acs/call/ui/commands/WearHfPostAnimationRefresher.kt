package com.dorritix.acs.call.ui.commands

import android.view.accessibility.AccessibilityEvent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalView

/**
 * After an animated change the WearHF service reads the screen's labels again: the window reports
 * its content changed once the new content is composed.
 */
@Composable
fun WearHfPostAnimationRefresher() {
    val view = LocalView.current
    SideEffect { view.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) }
}
