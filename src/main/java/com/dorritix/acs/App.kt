package com.dorritix.acs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import com.dorritix.acs.addon.AddonState
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.calendar.MeetingUrl
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.deeplinks.StartCallDeepLinkHandler
import com.dorritix.acs.join.MeetingScanResult
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.user.ui.UserViewModel
import kotlinx.coroutines.flow.Flow
import org.koin.core.context.GlobalContext

/**
 * The app below the call overlay: the navigation host with its graph. Scan results that need the
 * navigation (a guest name to ask, or no meeting) are handled here.
 */
@Composable
internal fun App(
    navController: NavHostController,
    deeplinkParser: DeeplinkParser,
    callViewModel: CallViewModel,
    authState: AuthViewState,
    authViewModel: AuthViewModel,
    addonViewModel: AddonViewModel,
    launchScanForMeeting: () -> Unit,
    addonState: AddonState,
    activity: Activity,
    userViewModel: UserViewModel,
    contactsViewModel: ContactsViewModel,
    meetingScanViewModel: MeetingScanViewModel,
    joinMeeting: (MeetingUrl.Teams, String?) -> Unit,
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val meetingLabel = stringResource(R.string.meeting)
    val authViewState = remember { mutableStateOf(authState) }
    authViewState.value = authState
    val quickConnectState = rememberUpdatedState(addonState)

    // The graph starts at the start screen; once the session is known the signed-in area replaces
    // it, and signing out returns to the start screen.
    LaunchedEffect(authState.isAuthorized) {
        when (authState.isAuthorized) {
            true -> navController.navigate(Routes.MainAuthorizedScreen) {
                popUpTo(Routes.StartScreen) { inclusive = true }
                launchSingleTop = true
            }
            false -> if (navController.currentDestination?.hasRoute(Routes.StartScreen::class) != true) {
                navController.navigate(Routes.StartScreen) {
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }

    ObserveAsEvents(meetingScanViewModel.results) { result ->
        when (result) {
            is MeetingScanResult.JoinAsUser -> joinMeeting(result.meetingUrl, result.subject)

            is MeetingScanResult.AskGuestName -> {
                // Only the meeting URL is passed on; nothing is joined on this path.
                navController.navigate(
                    Routes.GuestName(result.meetingUrl.url)
                )
            }

            MeetingScanResult.NotAMeeting -> {
                context.showSingleToast(R.string.join_meeting_not_a_meeting_code)
            }
        }
    }

    NavHostContent(
        controller = navController,
        parser = deeplinkParser,
        callModel = callViewModel,
        authViewState = authViewState,
        authModel = authViewModel,
        addonModel = addonViewModel,
        onBack = launchScanForMeeting,
        quickConnectState = quickConnectState,
        context = context,
        meetingUrl = meetingLabel,
        owner = owner,
        activity = activity,
        userModel = userViewModel,
        contactsModel = contactsViewModel,
        meetingScanModel = meetingScanViewModel,
    )
}

/** Joins a Teams meeting as the signed-in user or guest, titled [subject] or else [fallbackSubject]. */
internal fun joinMeeting(
    model: CallViewModel,
    context: Context,
    fallbackSubject: String?,
    owner: LifecycleOwner,
    meetingUrl: MeetingUrl.Teams,
    subject: String?,
) {
    model.joinMeeting(context, Meeting(meetingUrl, subject ?: fallbackSubject.orEmpty()), owner, false)
}

/**
 * Acts on a deep link once the user is signed in: a start-call link calls its callee (after its
 * countdown), a meeting link joins the meeting. The link is marked handled by the call it starts.
 */
internal fun handleDeeplink(
    callViewModel: CallViewModel,
    targetId: String,
    context: Context,
    owner: LifecycleOwner,
    deeplink: Deeplink,
) {
    when (deeplink) {
        is Deeplink.StartCall -> {
            GlobalContext.getOrNull()?.getOrNull<StartCallDeepLinkHandler>()?.callSessionId = targetId
            // The countdown goes where in-app calls pass 0: the call starts after that many seconds.
            callViewModel.startCall(
                context,
                UserContact(deeplink.calleeId, "", deeplink.calleeName, UserType.OrganizationUser),
                owner,
                deeplink.countdownSeconds,
                deeplink.source,
            )
        }
        is Deeplink.JoinMeeting -> callViewModel.joinMeeting(
            context,
            Meeting(deeplink.meetingUrl, deeplink.subject ?: deeplink.meetingUrl.url),
            owner,
            true,
        )
    }
}

/** The activity this context stands for, unwrapping context wrappers; null when there is none. */
fun findActivity(context: Context): Activity? {
    var current: Context? = context
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

private var singleToast: Toast? = null

/** Shows [message], replacing the toast this function showed before. */
fun Context.showSingleToast(@StringRes message: Int) {
    singleToast?.cancel()
    singleToast = Toast.makeText(this, message, Toast.LENGTH_LONG).also { it.show() }
}
