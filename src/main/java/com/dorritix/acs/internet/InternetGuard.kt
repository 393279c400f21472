/*
 * Gates a composable subtree on network connectivity. It collects the view model's state and,
 * while isConnectedToNetwork holds, draws the wrapped content; otherwise it draws a centred
 * full-screen message with one button whose click runs WifiSettingsAction for the current context.
 * When connectivity changes, the branch switches on the next recomposition. Because the focus
 * request sits inside the offline branch, it runs again each time that branch enters composition.
 */
package com.dorritix.acs.internet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.R
import com.dorritix.acs.WifiSettingsAction
import com.dorritix.acs.common.ui.NavigableButton
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase
import com.dorritix.realcompose.FocusNavigationParams
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows [content] while the device has a network; otherwise a screen whose button opens the
 * Wi-Fi setup.
 */
@Composable
fun InternetGuard(
    model: InternetViewModel = koinViewModel(),
    content: @Composable () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // state read here is the last value seen before that.
    val state by model.state.collectAsStateWithLifecycle()
    if (state.isConnectedToNetwork) {
        content()
    } else {
        val context = LocalContext.current
        // remember keeps one requester across recompositions, so the requester the effect focuses
        // is the one attached to the button.
        val focusRequester = remember { FocusRequester() }
        // Requests focus on the button when the screen is shown
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
        // The test tag lets UI tests find the offline screen.
        Box(Modifier.fillMaxSize().testTag("internetGuard")) {
            Column(
                Modifier.align(Alignment.Center).padding(horizontal = 64.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TeamsText(stringResource(R.string.no_internet_title), fontSize = 40.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                TeamsText(stringResource(R.string.no_internet_description), textAlign = TextAlign.Center)
                // All three focus parameters are the same requester that the effect focuses. The
                // click action is remembered per context, so a new WifiSettingsAction is built
                // only when the context changes.
                NavigableButton(
                    modifier = Modifier.padding(top = 34.dp),
                    focusParams = FocusNavigationParams(focusRequester, focusRequester, focusRequester),
                    contentPadding = PaddingValues(36.dp, 10.dp, 36.dp, 10.dp),
                    onClick = remember(context) { WifiSettingsAction(context) },
                ) { color ->
                    // Upper-cased "get connected" title in the row's content color
                    TeamsText(stringResource(R.string.get_connected).localizedUppercase(), color = color, fontSize = 24.sp)
                }
            }
        }
    }
}
