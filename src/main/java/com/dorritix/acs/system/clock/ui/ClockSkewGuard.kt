/*
 * Guards content on the clock check. The stateful overload collects ClockSkewUiState from the view
 * model and passes it, with the theme's regularText color, to a stateless overload. That overload
 * draws either the content or an error screen. The error screen shows both times in one formatted
 * string and a single button, focused on entry, that runs DateSettingsAction for the current
 * context. The stateless overload can be called with a fixed state and color, without Koin.
 */
package com.dorritix.acs.system.clock.ui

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.DateSettingsAction
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigableButton
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.system.clock.presentation.ClockSkewUiState
import com.dorritix.acs.system.clock.presentation.ClockSkewViewModel
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams
import com.dorritix.statusbar.compose.SystemStatusView
import java.util.Locale
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows [content] while the device clock is within limits of the remote time; otherwise an error
 * screen whose button opens the date settings.
 */
@Composable
fun ClockSkewGuard(
    model: ClockSkewViewModel = koinViewModel(),
    content: @Composable () -> Unit,
) {
    val state by model.state.collectAsStateWithLifecycle()
    // The color is read from LocalColors here, so the stateless overload takes it as a plain
    // parameter.
    ClockSkewGuard(state, LocalColors.current.regularText, content)
}

@Composable
fun ClockSkewGuard(state: ClockSkewUiState, color: Color, content: @Composable () -> Unit) {
    // The when covers a sealed interface, so adding a state type fails to compile here until it is
    // handled.
    when (state) {
        // WithinLimits is a data object, so this matches its single instance by equality.
        ClockSkewUiState.WithinLimits -> content()
        is ClockSkewUiState.OutOfSync -> ClockSkewErrorScreen(state, color)
    }
}

@Composable
fun ClockSkewErrorScreen(state: ClockSkewUiState.OutOfSync, color: Color) {
    val context = LocalContext.current
    val focusRequester = remember { FocusRequester() }
    // Requests focus on the button when the screen is shown
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    Box(Modifier.fillMaxSize().testTag("clockSkewError")) {
        // SystemStatusView comes first in the Box, so the centred column draws above it.
        SystemStatusView()
        Column(
            Modifier.align(Alignment.Center).padding(horizontal = 64.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // clock_out_of_sync takes two format arguments in this order: local time, then remote
            // time.
            TeamsText(
                stringResource(R.string.clock_out_of_sync, state.localTime, state.remoteTime),
                color = color,
                textAlign = TextAlign.Center,
            )
            // The focus setup matches the offline screen: one requester for all three focus
            // parameters, the one the effect above focuses. The action is remembered per context.
            NavigableButton(
                modifier = Modifier.padding(top = 34.dp),
                focusParams = FocusNavigationParams(focusRequester, focusRequester, focusRequester),
                contentPadding = PaddingValues(36.dp, 10.dp, 36.dp, 10.dp),
                onClick = remember(context) { DateSettingsAction(context) },
            ) { buttonColor ->
                // Locale.ROOT keeps the upper-casing independent of the device language, for
                // example Turkish dotted i. The size is 24 sp, smaller than the permissions label.
                TeamsText(stringResource(R.string.update_clock).uppercase(Locale.ROOT), color = buttonColor, fontSize = 24.sp)
            }
        }
    }
}
