/*
 * Shows a centred error message and, if a retry callback is given, schedules that callback. The
 * column draws the icon, heading, body and any extra content 24 dp apart, centred vertically. A
 * LaunchedEffect, separate from the layout, waits RETRY_DELAY_MILLIS and then calls onRetry.
 */
package com.dorritix.acs.common.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.theme.LocalColors
import kotlinx.coroutines.delay

/**
 * A full screen error: [icon], [headingText] and [bodyText] centred, then [content]. With
 * [onRetry] the screen calls it after a few seconds, so the user is taken on without a key press.
 */
@Composable
fun ErrorScreen(
    icon: ImageVector,
    headingText: String,
    bodyText: String,
    iconColor: Color = LocalColors.current.error,
    textColor: Color = LocalColors.current.regularText,
    onRetry: (() -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    if (onRetry != null) {
        // Keyed on onRetry: a new lambda instance cancels the pending wait and starts the count
        // again, so a caller that passes a fresh lambda on each recomposition keeps pushing the
        // retry back. If the screen leaves composition before the delay ends, the effect is
        // cancelled and onRetry is not called.
        LaunchedEffect(onRetry) {
            delay(RETRY_DELAY_MILLIS)
            onRetry()
        }
    }
    Column(
        Modifier.fillMaxSize().padding(32.dp).testTag("errorScreen"),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(96.dp), tint = iconColor)
        TeamsText(headingText, fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, color = textColor)
        TeamsText(bodyText, fontSize = 24.sp, textAlign = TextAlign.Center, color = textColor)
        content()
    }
}

/**
 * 5 000 ms, so the retry fires five seconds after the effect starts.
 */
private const val RETRY_DELAY_MILLIS = 5_000L
