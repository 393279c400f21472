/*
 * Draws a centred question with back and sign-out buttons and routes their clicks to onCancel and
 * onConfirm. Both clicks are ignored while isSigningOutInProgress is true. Each click lambda reads
 * the flag this composition received, so the guard follows the latest value passed in.
 */
package com.dorritix.acs.main.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigableButton
import com.dorritix.acs.common.ui.NavigateBackButton
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams

/**
 * Asks before signing out: back, or sign out. While signing out the button says so, and neither
 * button acts any more.
 */
@Composable
fun SignOutConfirmationScreen(isSigningOutInProgress: Boolean, onConfirm: () -> Unit, onCancel: () -> Unit) {
    // Two cyclic slots, with focus starting at index 1, the sign-out button, so a single press
    // confirms.
    val focusNavigationParams = rememberCyclicFocusNavigationParams(optionsCount = 2, focusIndex = 1)
    Column(
        modifier = Modifier.fillMaxSize().testTag("signOutConfirmation"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TeamsText(stringResource(R.string.sign_out_question), fontSize = 36.sp)
        Spacer(Modifier.height(48.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(48.dp)) {
            // Back takes slot 0, to the left of sign-out.
            NavigateBackButton(
                focusNavigationParams = focusNavigationParams[0],
                onClick = { if (!isSigningOutInProgress) onCancel() },
            )
            NavigableButton(
                modifier = Modifier.testTag("signOutButton"),
                focusParams = focusNavigationParams[1],
                onClick = { if (!isSigningOutInProgress) onConfirm() },
            ) { color ->
                // The label says sign out, or signing out while it runs.
                val textRes = if (isSigningOutInProgress) R.string.signing_out else R.string.sign_out
                // The label uses localizedUppercase, which differs from the Locale.ROOT
                // upper-casing on the clock error screen.
                TeamsText(stringResource(textRes).localizedUppercase(), color = color, fontSize = 18.sp)
            }
        }
    }
}
