/*
 * Builds the root composable that resolves view models and helpers from Koin, collects their state
 * flows with lifecycle awareness, and passes them to App inside CallsObservingScreen. Navigation
 * is reported to Sentry and Datadog, and the system bars are hidden. Effects keyed on the
 * authorization flag load contacts, follow picture-in-picture changes and process a pending
 * deeplink once the user is authorized. Scanned barcodes go to meetingScanViewModel, while meeting
 * joins from the UI go through callViewModel.
 */
package com.dorritix.acs

import android.content.ActivityNotFoundException
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.datadog.android.compose.NavigationViewTrackingEffect
import com.datadog.android.rum.tracking.AcceptAllNavDestinations
import com.diamondedge.logging.logging
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.calendar.MeetingUrl.Teams
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.CallsObservingScreen
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.join.ScanBarcode
import com.dorritix.acs.user.ui.UserViewModel
import io.sentry.compose.withSentryObservableEffect
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

private val log = logging()
/**
 * Upper bound for handling one deeplink. Past it the work is cancelled and a warning is logged
 * instead of an error being thrown.
 */
private val DEEPLINK_HANDLE_TIMEOUT = 3.minutes

@Composable
internal fun Navigation(
    showNav: Boolean,
    authViewModel: AuthViewModel = koinViewModel(parameters = { parametersOf(showNav) }),
    addonViewModel: AddonViewModel = koinViewModel(),
    userViewModel: UserViewModel = koinViewModel(),
    contactsViewModel: ContactsViewModel = koinViewModel(),
    meetingScanViewModel: MeetingScanViewModel = koinViewModel(),
    zoomInterval: ZoomControlInterval = koinInject(),
    volumeInterval: VolumeControlInterval = koinInject(),
    deeplinkParser: DeeplinkParser = koinInject(),
) {
    val context = LocalContext.current
    // Takes the local context as a Koin parameter, so it is resolved here in the body, where
    // LocalContext can be read.
    val callViewModel = koinViewModel<CallViewModel>(parameters = { parametersOf(context) })
    // Throws IllegalStateException when no activity is found for this context, so activity is
    // non-null from here on.
    val activity = checkNotNull(findActivity(context)) { "No activity is present in this composable" }

    // The Datadog effect below reports every destination as a RUM view, without route arguments.
    val navController = rememberNavController().withSentryObservableEffect()
    NavigationViewTrackingEffect(
        navController = navController,
        trackArguments = false,
        destinationPredicate = AcceptAllNavDestinations()
    )
    val lifecycleOwner = LocalLifecycleOwner.current
    val authState by authViewModel.state.collectAsStateWithLifecycle()
    val addonState by addonViewModel.state.collectAsStateWithLifecycle()
    val userState by userViewModel.state.collectAsStateWithLifecycle()
    val deeplinkState: Deeplink? by callViewModel.deeplink.collectAsStateWithLifecycle()
    val meetingsLabel = stringResource(R.string.meeting)
    val scanCodeHint = stringResource(R.string.join_meeting_scan_hint)

    val onCodeScanned = meetingScanViewModel::onCodeScanned
    // A null scan result is dropped, so only a non-null code reaches onCodeScanned.
    val barcodeScannerLauncher = rememberLauncherForActivityResult(ScanBarcode()) { code ->
        code?.let(onCodeScanned)
    }
    // Remembered so the lambda stays the same across recompositions until the launcher, hint or
    // context changes. If no activity can handle the scan request, the hint is shown as a long
    // toast instead.
    val launchBarcodeIfAvailable: () -> Unit = remember(barcodeScannerLauncher, scanCodeHint, context) {
        {
            try {
                barcodeScannerLauncher.launch(scanCodeHint)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, scanCodeHint, Toast.LENGTH_LONG).show()
            }
        }
    }

    // Runs each time the flag changes. Contacts load only when it is true; false and null skip the
    // load.
    LaunchedEffect(authState.isAuthorized) {
        if (authState.isAuthorized == true) {
            contactsViewModel.getContacts()
        }
    }

    // The bars are set hidden on every recomposition, not just the first.
    val systemUiController = rememberSystemUiController()
    systemUiController.run {
        systemUiController.isStatusBarVisible = false
        systemUiController.isNavigationBarVisible = false
    }

    // Holds showNav until the PiP flow emits. The collector below is cancelled and restarted
    // whenever the authorization flag changes.
    var isPip by remember { mutableStateOf(showNav) }
    LaunchedEffect(authState.isAuthorized) {
        callViewModel.isPipObservable().collect {
            isPip = it
        }
    }

    LaunchedEffect(authState.isAuthorized) {
        log.d { "isAuthorized=${authState.isAuthorized} destination=${navController.currentDestination?.route}" }
    }

    // Joins a meeting, using the default meeting label when no title is given
    fun joinMeeting(teams: Teams, title: String?) {
        callViewModel.joinMeeting(context, Meeting(teams, title ?: meetingsLabel), lifecycleOwner, false)
    }

    // The target id and handled flag are keys, so a new deeplink or a reset handled flag reruns
    // this effect, and any key change cancels a handling still in progress.
    LaunchedEffect(authState.isAuthorized, deeplinkState?.targetId, deeplinkState?.handled) {
        // Nothing is done before authorization or while the deeplink is null or already handled.
        if (authState.isAuthorized != true) return@LaunchedEffect
        val pendingDeeplink = deeplinkState?.takeIf { !it.handled } ?: return@LaunchedEffect
        val pendingTargetId = pendingDeeplink.targetId
        log.d { "Handling deeplink: $pendingTargetId" }
        // A null result, which includes hitting the timeout, logs the warning.
        withTimeoutOrNull(DEEPLINK_HANDLE_TIMEOUT) {
            handleDeeplink(callViewModel, pendingTargetId, context, lifecycleOwner, pendingDeeplink)
        } ?: log.w { "Timed out handling deeplink" }
    }

    // App is the content of CallsObservingScreen. joinMeeting falls back to the localized meeting
    // label when the title is null.
    CallsObservingScreen(callViewModel, zoomInterval, volumeInterval, deeplinkParser) {
        App(
            navController = navController,
            deeplinkParser = deeplinkParser,
            callViewModel = callViewModel,
            authState = authState,
            authViewModel = authViewModel,
            addonViewModel = addonViewModel,
            launchScanForMeeting = launchBarcodeIfAvailable,
            addonState = addonState,
            activity = activity,
            userViewModel = userViewModel,
            contactsViewModel = contactsViewModel,
            meetingScanViewModel = meetingScanViewModel,
            joinMeeting = { teams, title -> joinMeeting(teams, title) },
        )
    }
}
