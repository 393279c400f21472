package com.dorritix.realcompose.toast

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

// Ari gradient stops, top to bottom: #FF8846DE, #FFD25796, #FFE9A165
val AriGradient = Brush.linearGradient(
    colors = listOf(
        Color(0xFF8846DE),
        Color(0xFFD25796),
        Color(0xFFE9A165),
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY),
)

val ToastShape = RoundedCornerShape(12.dp)
val ToastBorderWidth = 2.dp

/** What [Toast] uses when its caller passes nothing else. */
object ToastDefaults {
    val Duration: Duration = 4.seconds
    val Enter: EnterTransition = fadeIn()
    val Exit: ExitTransition = fadeOut()
}

/**
 * Displays a stylized toast notification.
 *
 * [state] holds the text and visibility, and also restarts the internal timer for auto dismissal.
 * While [ToastState.visible] is true and [duration] is finite, a [LaunchedEffect] (keyed on
 * [ToastState.restartKey]) waits for [duration] then sets [ToastState.visible] to false.
 * With an infinite [duration] the toast must be dismissed programmatically.
 *
 * - Place it inside a `Box`; the position is controlled by [modifier] (e.g. `Alignment.TopCenter`).
 *
 * @param modifier Modifier applied on the toast
 * @param state State holding text, visibility and timer.
 * @param content Content shown inside the toast.
 */
@Composable
fun Toast(
    modifier: Modifier = Modifier,
    state: ToastState,
    /** How long the toast stays visible before hiding itself. */
    duration: Duration = ToastDefaults.Duration,
    enter: EnterTransition = ToastDefaults.Enter,
    exit: ExitTransition = ToastDefaults.Exit,
    content: @Composable ToastScope.() -> Unit
) {
    // The effect stays in composition only while the toast is visible. Hiding it therefore cancels
    // the effect, and the next show starts a full timer even if restartKey is unchanged. An
    // infinite duration never starts a timer.
    if (state.visible && !duration.isInfinite()) {
        // re-start timer each time we go visible, or restartKey change
        LaunchedEffect(state.restartKey) {
            // This is cancelled if restartKey changes or the toast is hidden first. A new key
            // restarts the whole duration.
            delay(duration)
            state.visible = false
        }
    }
    // The exit transition still plays after visible turns false, because AnimatedVisibility keeps
    // the content composed until it ends.
    AnimatedVisibility(
        visible = state.visible,
        modifier = modifier,
        enter = enter,
        exit = exit
    ) {
        val animatedVisibilityScope = this
        // Border and clip use the same toast shape, so the content is cut to the bordered
        // outline.
        Box(Modifier.border(ToastBorderWidth, AriGradient, ToastShape).clip(ToastShape)) {
            // One ToastScopeImpl is kept per slot, so the content sees the same scope across
            // recompositions.
            val toastScope = remember(animatedVisibilityScope) { ToastScopeImpl(animatedVisibilityScope, this) }
            toastScope.content()
        }
    }
}
