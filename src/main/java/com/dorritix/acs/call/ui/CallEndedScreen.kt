package com.dorritix.acs.call.ui

import androidx.activity.compose.BackHandler
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.res.stringResource
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.common.ui.ErrorScreen
import com.dorritix.acs.theme.LocalColors
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Says that the call ended and why; it closes itself after a few seconds, or on Back.
 */
@Composable
fun CallEndedScreen(callEndReason: CallEndReason, onClose: () -> Unit) {
    val currentOnClose = rememberUpdatedState(onClose)
    LaunchedEffect(callEndReason) {
        // Used as an expression, so this when must cover every reason. A new CallEndReason will
        // not compile until it is given a delay.
        val duration = when (callEndReason) {
            CallEndReason.ContactNotAvailable,
            CallEndReason.Other,
            CallEndReason.UserHungUp,
            CallEndReason.NetworkError -> 3.seconds
            CallEndReason.NoAccessOrInvalidToken -> 5.seconds
            CallEndReason.AnonymousJoinBlocked -> 7.seconds
        }
        delay(duration)
        currentOnClose.value()
    }
    BackHandler { currentOnClose.value() }
    val reason = when (callEndReason) {
        CallEndReason.ContactNotAvailable -> stringResource(R.string.call_ended_contact_not_available)
        CallEndReason.NetworkError -> stringResource(R.string.call_ended_network_error)
        CallEndReason.NoAccessOrInvalidToken -> stringResource(R.string.call_ended_no_access)
        CallEndReason.AnonymousJoinBlocked -> stringResource(R.string.call_ended_anonymous_join_blocked)
        CallEndReason.UserHungUp, CallEndReason.Other -> ""
    }
    ErrorScreen(
        icon = Icons.Filled.CallEnd,
        headingText = stringResource(R.string.call_ended),
        bodyText = reason,
        iconColor = LocalColors.current.declineButton,
    )
}
