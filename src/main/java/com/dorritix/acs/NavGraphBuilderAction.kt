/*
 * Registers the app's navigation destinations on a NavGraphBuilder when invoked, so it can serve
 * as the builder lambda of a NavHost. Each destination's composable receives the view models,
 * controller and state captured in the constructor. The guest-name destination wraps them into a
 * JoinMeetingAction. The authorized section is a nested graph built by authorizedGraph, which
 * receives shared join and call callbacks.
 */
package com.dorritix.acs

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import androidx.navigation.navigation
import androidx.navigation.toRoute
import android.app.Activity
import android.content.Context
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.main.ui.authorizedGraph
import com.dorritix.acs.user.ui.UserViewModel

internal class NavGraphBuilderAction(
    private val parser: DeeplinkParser,
    private val controller: NavHostController,
    private val authModel: AuthViewModel,
    private val addonModel: AddonViewModel,
    private val userModel: UserViewModel,
    private val contactsModel: ContactsViewModel,
    private val callModel: CallViewModel,
    private val meetingScanModel: MeetingScanViewModel,
    private val onBack: () -> Unit,
    private val authViewState: MutableState<AuthViewState>,
    private val quickConnectState: State<*>,
    private val context: Context,
    private val teamsMeetingUrl: String?,
    private val owner: LifecycleOwner,
    private val activity: Activity
) : (NavGraphBuilder) -> Unit {
    override fun invoke(graph: NavGraphBuilder) {
        // There is one deep link per URI pattern from the parser, so any matching link opens the
        // start screen, whose route reads the link from the back-stack entry.
        graph.composable<Routes.StartScreen>(
            deepLinks = parser.uriPatterns.map { uri -> navDeepLink { uriPattern = uri } }
        ) {
            StartScreenRoute(
                entry = it,
                parser = parser,
                callModel = callModel,
                authModel = authModel,
                addonModel = addonModel,
                controller = controller,
                onBack = onBack,
                authViewState = authViewState
            )
        }

        // quickConnectState is passed through untyped; QuickConnectRoute decides how to read it.
        graph.composable<Routes.QuickConnect> {
            QuickConnectRoute(controller, quickConnectState)
        }

        graph.composable<Routes.GuestName> {
            // it.toRoute() decodes this entry's arguments into a GuestName, and a new
            // JoinMeetingAction is made each time this content composes.
            GuestRoute(
                controller = controller,
                onJoinCall = JoinMeetingAction(
                    name = it.toRoute(),
                    controller = controller,
                    model = callModel,
                    context = context,
                    teamsMeetingUrl = teamsMeetingUrl,
                    callerLifecycle = owner
                )
            )
        }

        graph.composable<Routes.DeviceCodeScreen> {
            DeviceCodeRoute(
                authModel = authModel,
                activity = activity,
                controller = controller,
                authViewState = authViewState
            )
        }

        // These are passed to authorizedGraph, so they are built once per graph build rather than
        // once per destination.
        val onJoinMeeting = JoinMeetingCallback(callModel, context, owner)
        val onStartCall = StartCallCallback(callModel, context, owner)
        // Navigating to MainAuthorizedScreen enters this nested graph at AuthorizedHome.
        graph.navigation<Routes.MainAuthorizedScreen>(startDestination = Routes.AuthorizedHome) {
            authorizedGraph(
                callViewModel = callModel,
                userViewModel = userModel,
                authViewModel = authModel,
                addonViewModel = addonModel,
                contactsViewModel = contactsModel,
                meetingScanner = meetingScanModel,
                navController = controller,
                onBack = onBack,
                onJoinMeeting = onJoinMeeting,
                onStartCall = onStartCall
            )
        }
    }
}
