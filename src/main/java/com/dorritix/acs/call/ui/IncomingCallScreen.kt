package com.dorritix.acs.call.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.ui.callscreenstate.CallType
import kotlinx.coroutines.flow.Flow

private val log = logging("IncomingCallScreen")

/**
 * Shows the incoming call prompt for model, and lets voice events from wearHfEvents trigger
 * onAcceptClick.
 */
@Composable
fun IncomingCallScreen(
    model: IncomingCallUiModel,
    onAcceptClick: () -> Unit,
    onDeclineClick: () -> Unit,
    wearHfEvents: Flow<*>,
) {
    // The effect is rebuilt when the flow instance or onAcceptClick changes, so it never
    // calls a stale callback.
    LaunchedEffect(wearHfEvents, onAcceptClick) {
        wearHfEvents.collect { onAcceptClick() }
    }
    // A null, empty or whitespace-only name such as "   " counts as missing.
    // Fall back to a localized placeholder when the caller has no usable name.
    val name = model.callerName?.takeIf { it.isNotBlank() } ?: stringResource(R.string.unknown_user)
    IncomingOutgoingCallScreen(
        calleeName = name,
        type = CallType.Incoming,
        onAccept = onAcceptClick,
        onDecline = onDeclineClick,
    )
}
