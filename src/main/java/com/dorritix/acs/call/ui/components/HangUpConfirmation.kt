/*
 * Draws a full-size overlay in the scrim colour with a hang-up heading and two buttons, HANG UP
 * and CANCEL, built by one shared helper that upper-cases the label. The two focus requesters are
 * created once and passed to both buttons' navigation params, so each button refers to the other.
 * Focus is requested once, after the first composition.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.realcompose.NavigableButton

/**
 * Asks before hanging up: HANG UP calls [onConfirm], CANCEL calls [onDismiss]. Focus starts on
 * cancel, so a stray press does not end the call.
 */
@Composable
fun HangUpConfirmation(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Remembering the pair keeps the same two requesters across recompositions, which the
    // navigation params and the focus request below both rely on.
    val (confirm, cancel) = remember { FocusRequester.createRefs() }
    // The scrim colour at 0.8 alpha fills the whole box, and the column is centred in it.
    Box(
        Modifier.fillMaxSize().background(LocalColors.current.scrim.copy(alpha = 0.8f)).testTag("hangUpConfirmation"),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(24.dp)) {
            TeamsText(stringResource(R.string.hang_up), fontSize = 32.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                // Each button's params give its own requester first and then the other button's
                // requester twice.
                ConfirmationButton(R.string.hang_up, "confirm", FocusNavigationParams(confirm, cancel, cancel), LocalColors.current.declineButton, onConfirm)
                ConfirmationButton(R.string.cancel, "cancel", FocusNavigationParams(cancel, confirm, confirm), LocalColors.current.secondary, onDismiss)
            }
        }
    }
    // Keyed on Unit, so it runs once after the first composition. requestFocus throws if the
    // requester is not yet attached to a node, and runCatching drops that exception instead of
    // crashing.
    LaunchedEffect(Unit) { runCatching { cancel.requestFocus() } }
}

/** A confirmation button: its label upper case at 18 sp. */
@Composable
fun ConfirmationButton(textRes: Int, tag: String, focusNavigationParams: FocusNavigationParams, color: Color, onClick: () -> Unit) {
    // NavigableButton passes the content colour for the button's current state into the lambda,
    // and the text uses it.
    NavigableButton(onClick, focusNavigationParams, Modifier.testTag(tag), containerColor = color) { content ->
        TeamsText(stringResource(textRes).toUpperCase(Locale.current), color = content, fontSize = 18.sp)
    }
}
