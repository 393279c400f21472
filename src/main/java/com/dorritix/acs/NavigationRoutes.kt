package com.dorritix.acs

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.dorritix.acs.addon.AddonState
import com.dorritix.acs.addon.ui.QuickConnectScreen
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.auth.domain.model.DeviceCodeFlowInfo
import com.dorritix.acs.auth.ui.DeviceCodeScreen
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.join.ui.GuestNameScreen
import com.dorritix.common.Async

/** Quick Connect: the add-on code from [quickConnectState] (an AddonState); back pops to the start screen. */
@Composable
internal fun QuickConnectRoute(controller: NavHostController, quickConnectState: State<*>) {
    // Reading value during composition makes this route recompose when the state changes.
    val addonCode = (quickConnectState.value as AddonState).addonCode
    // Id 0 pops the back stack down to Routes.StartScreen and leaves that entry on top.
    val onBack = remember(controller) { NavigationActions(controller, 0) }
    QuickConnectScreen(addonCode) { onBack() }
}

/** The guest name screen; joining runs [onJoinCall], back pops to the start screen. */
@Composable
internal fun GuestRoute(controller: NavHostController, onJoinCall: () -> Unit) {
    // Id 4 pops back to Routes.StartScreen.
    val onBack = remember(controller) { NavigationActions(controller, 4) }
    GuestNameScreen(onBack = { onBack() }, onJoin = onJoinCall)
}

/** The device-code sign-in: the code of [authViewState], a new code on request, back to the start screen. */
@Composable
internal fun DeviceCodeRoute(
    authModel: AuthViewModel,
    activity: Activity,
    controller: NavHostController,
    authViewState: MutableState<AuthViewState>,
) {
    // Read during composition, so the screen recomposes when the state value is replaced.
    val deviceCodeFlowInfo = authViewState.value.deviceCodeFlowInfo
    // The other way in: the interactive sign-in page shown over the activity, typed with a keyboard.
    val onGetCode = remember(authModel, activity) { { authModel.signInWithWebView(activity) } }
    // Id 3 pops back to Routes.StartScreen.
    val onBack = remember(controller) { NavigationActions(controller, 3) }
    @Suppress("UNCHECKED_CAST") // The screen shows a code once one is there; a null one is never stored.
    DeviceCodeScreen(deviceCodeFlowInfo as Async<DeviceCodeFlowInfo>, { onGetCode() }, { onBack() })
}

/** Joins a meeting picked in the calendar, automatically when asked to. */
internal fun JoinMeetingCallback(model: CallViewModel, context: Context, owner: LifecycleOwner): (Meeting, Boolean) -> Unit =
    { meeting, autoJoin -> model.joinMeeting(context, meeting, owner, autoJoin) }

/** Calls a contact picked in a list (CallNavigationActions id 0). */
internal fun StartCallCallback(model: CallViewModel, context: Context, owner: LifecycleOwner): (UserContact) -> Unit {
    val action = CallNavigationActions(model, context, owner, 0)
    return { contact -> action(contact) }
}
