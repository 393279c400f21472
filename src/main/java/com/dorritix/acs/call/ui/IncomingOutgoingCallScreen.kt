/*
 * Renders a full-screen centred card for an incoming, lobby-join, meeting-join or outgoing call,
 * showing the callee's photo, name, a status label and the call buttons. The CallType decides
 * whether an accept button exists, which label and icon the decline button gets, where the status
 * label sits and which button takes focus first. Two focus requesters are remembered once and
 * shared by both buttons' FocusNavigationParams so that D-pad focus moves between them. The screen
 * is kept on while it is shown, and the buttons only forward clicks to the onAccept and onDecline
 * callbacks.
 */
package com.dorritix.acs.call.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhoneDisabled
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.common.ui.KeepScreenOn
import com.dorritix.acs.common.ui.ProfilePhotoView
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.call.ui.components.IncomingOutgoingCallButton
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun IncomingOutgoingCallScreen(
    modifier: Modifier = Modifier,
    calleeName: String?,
    type: CallType,
    callingLabel: String = getCallingLabel(type),
    cardColor: Color = LocalColors.current.secondaryContainer,
    cardModifier: Modifier = Modifier,
    shouldRequestFocus: Boolean = true,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // Keyed on type, so it is recomputed when the call type changes: true for Incoming and
    // IncomingFromLobby, false for Meeting and Outgoing.
    val canAccept = remember(type) { type is CallType.Incoming || type is CallType.IncomingFromLobby }
    // Remembered without a key, so both requesters stay the same objects across recompositions;
    // the focus params and the LaunchedEffect below rely on that.
    val (acceptFocusRequester, declineNoAcceptRequester) = remember { FocusRequester.createRefs() }
    // Accept lists its own requester first and then points the remaining slots at the decline
    // button, the only other focusable target.
    val acceptFocusParams = remember {
        FocusNavigationParams(
            acceptFocusRequester,
            declineNoAcceptRequester,
            declineNoAcceptRequester
        )
    }
    // Keyed on canAccept: with an accept button, decline mirrors the accept params. Without one,
    // every slot is decline's own requester, so navigation never targets a button that is not
    // composed.
    val declineFocusParams = remember(canAccept) {
        if (canAccept) {
            FocusNavigationParams(
                declineNoAcceptRequester,
                acceptFocusRequester,
                acceptFocusRequester,
            )
        } else {
            FocusNavigationParams(
                declineNoAcceptRequester,
                declineNoAcceptRequester,
                declineNoAcceptRequester,
            )
        }
    }
    BackHandler(false) {
        onDecline()
    }

    // Runs again only when shouldRequestFocus changes; a change of type alone does not re-request
    // focus. Focus goes to accept when it exists, otherwise to decline.
    LaunchedEffect(shouldRequestFocus) {
        if (shouldRequestFocus) {
            // Calling requestFocus on a requester whose button is not composed would fail, so the
            // chosen target follows canAccept, which matches the buttons the Row composes.
            if (canAccept) acceptFocusRequester.requestFocus() else declineNoAcceptRequester.requestFocus()
        }
    }

    KeepScreenOn()

    // A null, empty or whitespace-only name such as "  " falls back to the unknown_user string, so
    // the photo initials and the name line never show blank.
    val resolvedCalleeName = calleeName
        ?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.unknown_user)

    val callingLabelValue = callingLabel

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(LocalColors.current.background),
        contentAlignment = Alignment.Center,
    ) {
        // The card grows with its content but is capped at 520dp high and kept between 480dp and
        // 960dp wide; cardModifier is applied after the padding and background.
        Column(
            modifier = Modifier
                .heightIn(max = 520.dp)
                .widthIn(min = 480.dp, max = 960.dp)
                .background(
                    color = cardColor,
                    shape = RoundedCornerShape(size = 12.dp),
                )
                .padding(
                    horizontal = 48.dp,
                    vertical = 40.dp,
                )
                .then(cardModifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // For meetings the label is drawn above the photo and comes from
            // getCallingLabel(type), not the callingLabel argument. The lower status label is
            // skipped for meetings, so the label shows once.
            if (type is CallType.Meeting) {
                TeamsText(
                    text = getCallingLabel(type),
                    modifier = Modifier
                        .padding(bottom = 40.dp)
                        .testTag("meetingCallingLabel"),
                    fontSize = 40.sp
                )
            }

            ProfilePhotoView(
                fullName = resolvedCalleeName,
                image = null,
                modifier = Modifier.padding(bottom = 16.dp),
                size = 160.dp,
                fontSize = 60.sp
            )
            TeamsText(
                text = resolvedCalleeName,
                modifier = Modifier.testTag("calleeDisplayName"),
                fontSize = 32.sp,
                maxLines = 1
            )
            // callee email, shown only when not blank
            val email = ""
            if (email.isNotBlank()) {
                TeamsText(
                    text = email,
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .testTag("calleeEmail"),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1
                )
            }
            // status label
            if (type !is CallType.Meeting) {
                // With the default argument this is getCallingLabel(type); for example, Outgoing
                // shows the calling string. Callers may pass any other text.
                TeamsText(
                    text = callingLabelValue,
                    modifier = Modifier
                        .padding(top = 32.dp)
                        .testTag("calleeCallingLabel"),
                    fontSize = 40.sp
                )
            }
            Spacer(modifier = Modifier.height(32.dp))

            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // ✓ Accept Section (Call Icon Button)
                if (canAccept) {
                    // Composed only when canAccept is true, and the 32dp spacer after it is too,
                    // so an outgoing or meeting call shows decline alone with no leading gap.
                    IncomingOutgoingCallButton(
                        label = stringResource(R.string.accept),
                        focusNavigationParams = acceptFocusParams,
                        icon = Icons.Filled.Call,
                        color = LocalColors.current.acceptButton,
                        modifier = Modifier.testTag("acceptButton"),
                        onClick = onAccept
                    )
                    Spacer(modifier = Modifier.width(32.dp))
                }

                // ✕ Decline / cancel button
                IncomingOutgoingCallButton(
                    label = when (type) {
                        // The when is exhaustive over CallType. Incoming types get decline with a
                        // PhoneDisabled icon, and Meeting or Outgoing get cancel with a Close
                        // icon. Meeting is matched with "is" while the others are matched as
                        // single values.
                        CallType.Incoming, CallType.IncomingFromLobby -> stringResource(R.string.decline)
                        is CallType.Meeting, CallType.Outgoing -> stringResource(R.string.cancel)
                    },
                    focusNavigationParams = declineFocusParams,
                    icon = when (type) {
                        CallType.Incoming, CallType.IncomingFromLobby -> Icons.Filled.PhoneDisabled
                        is CallType.Meeting, CallType.Outgoing -> Icons.Filled.Close
                    },
                    color = LocalColors.current.declineButton,
                    modifier = Modifier.testTag("declineButton"),
                    onClick = onDecline
                )
            }
        }
    }
}

@Composable
fun getCallingLabel(type: CallType): String = when (type) {
    CallType.Incoming -> stringResource(R.string.is_calling)
    CallType.IncomingFromLobby -> stringResource(R.string.is_requesting_to_join)
    is CallType.Meeting -> stringResource(R.string.joining_the_meeting)
    CallType.Outgoing -> stringResource(R.string.calling)
}
