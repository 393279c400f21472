package com.dorritix.acs.common.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext

/**
 * Composition local that holds the keep screen on manager to use for this composition.
 * Static local: replacing the provided manager recomposes the whole subtree under the
 * provider, not only the readers.
 */
val LocalKeepScreenOnManager = staticCompositionLocalOf<KeepScreenOnManager> { NoOpKeepScreenOnManager() }

/**
 * Helper Composable that [enable]s keeping the screen on for as long as it is in Composition.
 * @param keepScreenOnManager Override the default manager used for this Composable.
 */
@Composable
fun KeepScreenOn(keepScreenOnManager: KeepScreenOnManager = LocalKeepScreenOnManager.current) {
    val context = LocalContext.current
    // Keyed on Unit, so the effect starts once on entering composition and is disposed on
    // leaving it.
    DisposableEffect(Unit) {
        // Without an activity the window is null, so the screen is neither kept on nor released
        // later.
        val window = context.findActivity()?.window?.apply {
            keepScreenOnManager.enable(this)
        }
        // Releases the same window that was enabled, not whatever window is current at dispose time.
        onDispose {
            window?.let { keepScreenOnManager.disable(it) }
        }
    }
}

// The activity a composition's context wraps, if any.
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
