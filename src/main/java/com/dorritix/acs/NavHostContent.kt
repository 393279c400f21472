/*
 * Hosts the app's navigation. It builds the destination graph once per set of inputs and hands it
 * to a NavHost that starts on the start screen.
 */
package com.dorritix.acs

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.user.ui.UserViewModel

/**
 * All arguments are forwarded into NavGraphBuilderAction; meetingUrl becomes its teamsMeetingUrl,
 * which is used when a guest joins a meeting.
 */
@Composable
internal fun NavHostContent(
    controller: NavHostController,
    parser: DeeplinkParser,
    callModel: CallViewModel,
    authViewState: MutableState<AuthViewState>,
    authModel: AuthViewModel,
    addonModel: AddonViewModel,
    onBack: () -> Unit,
    quickConnectState: State<*>,
    context: Context,
    meetingUrl: String?,
    owner: LifecycleOwner,
    activity: Activity,
    userModel: UserViewModel,
    contactsModel: ContactsViewModel,
    meetingScanModel: MeetingScanViewModel
) {
    // Rebuild the graph only when one of the captured values changes
    val builder = remember(
        parser, callModel, authViewState, authModel, addonModel, controller, onBack, quickConnectState,
        context, meetingUrl, owner, activity, userModel, contactsModel, meetingScanModel
    ) {
        // NavGraphBuilderAction defines no equals, so a fresh instance on each recomposition would
        // count as a different builder; remember keeps the same one while the keys are unchanged.
        NavGraphBuilderAction(
            parser = parser,
            controller = controller,
            authModel = authModel,
            addonModel = addonModel,
            userModel = userModel,
            contactsModel = contactsModel,
            callModel = callModel,
            meetingScanModel = meetingScanModel,
            onBack = onBack,
            authViewState = authViewState,
            quickConnectState = quickConnectState,
            context = context,
            teamsMeetingUrl = meetingUrl,
            owner = owner,
            activity = activity
        )
    }
    // The builder object itself is the graph lambda; NavHost calls its invoke to register the
    // destinations.
    NavHost(
        navController = controller,
        startDestination = Routes.StartScreen,
        builder = builder
    )
}
