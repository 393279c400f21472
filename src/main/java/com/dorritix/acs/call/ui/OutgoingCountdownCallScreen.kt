/*
 * Shows the outgoing-call card while a countdown runs before the call is placed. The screen reuses
 * the shared incoming/outgoing call layout with the Outgoing type and a translucent card. The
 * accept action does nothing, while both the decline action and the Back key end in onDismiss.
 */
package com.dorritix.acs.call.ui

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp

import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.theme.LocalColors

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun OutgoingCountdownCallScreen(
    callerName: String,
    countDown: Int,
    onDismiss: () -> Unit,
) {
    // Blank names such as "   " become null, so the support-contact string is shown instead.
    val callerNameOrFallback = callerName.ifBlank { null }
        ?: stringResource(id = R.string.support_contact)

    IncomingOutgoingCallScreen(
        calleeName = callerNameOrFallback,
        type = CallType.Outgoing,
        callingLabel = stringResource(R.string.calling_in_format, countDown),
        cardColor = LocalColors.current.secondaryContainer.copy(alpha = 0.5f),
        cardModifier = Modifier.composed {
            // The card's minimum width is the last width it was laid out at, so the card never
            // shrinks as the countdown's digits change.
            val density = LocalDensity.current
            // Because it is remembered inside composed, each use of the modifier keeps its own
            // width across recompositions. It starts at 0.dp, so the first layout has no minimum.
            var minWidth by remember { mutableStateOf(0.dp) }
            widthIn(min = minWidth).onSizeChanged { minWidth = with(density) { it.width.toDp() } }
        },
        onAccept = {},
        onDecline = onDismiss,
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .onKeyEvent {
                // Returning true consumes the Back event here; any other key returns false and is
                // left to other handlers.
                if (it.key == Key.Back) {
                    onDismiss()
                    true
                } else {
                    false
                }
            },
    )
}

private val log = logging("OutgoingCountdownCallScreen")
