package com.dorritix.acs.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Static local: reads of it are not tracked, so providing a different TeamsColors recomposes
 * the whole content subtree. TeamsTheme always provides a value, so the default factory
 * applies only to reads outside TeamsTheme.
 */
@JvmField
val LocalColors = staticCompositionLocalOf { DarkColors }

@Composable
fun TeamsTheme(isDark: Boolean, content: @Composable () -> Unit) {
    val colors = if (isDark) {
        DarkColors
    } else {
        LightColors
    }

    val view = LocalView.current
    // Apply the colors to the host view, except in layout previews
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition of this group, not just when
        // the effect object changes.
        SideEffect {
            val window = (view.context as? Activity)?.window ?: return@SideEffect
            window.statusBarColor = colors.background.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = colors.isLight
        }
    }

    // Colors are provided first, so content and the MaterialTheme wrapper both see the same
    // palette.
    CompositionLocalProvider(LocalColors provides colors) {
        MaterialTheme(colorScheme = colors.material, typography = Typography, content = content)
    }
}
