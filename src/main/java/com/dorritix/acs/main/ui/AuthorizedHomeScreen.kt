/*
 * Builds the signed-in home screen by collecting state from five view models and handing their
 * fields, plus navigation callbacks, to MainAuthorizedScreenContent. Menu actions navigate to
 * typed routes on the shared controller. Two actions are guarded: the sign-out confirmation route
 * by the sign-out flag, and the onSignOut callback by the meeting-finding flag. Call agent setup
 * is started from a launched effect.
 */
package com.dorritix.acs.main.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.dorritix.acs.Routes
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.user.ui.UserViewModel

@Composable
internal fun AuthorizedHomeScreen(
	userViewModel: UserViewModel,
	authViewModel: AuthViewModel,
	addonViewModel: AddonViewModel,
	contactsViewModel: ContactsViewModel,
	meetingScanViewModel: MeetingScanViewModel,
	callViewModel: CallViewModel,
	controller: NavHostController,
	onSignOut: () -> Unit,
) {
	// collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
	// values pause in the background and catch up when the screen returns.
	val userState by userViewModel.state.collectAsStateWithLifecycle()
	val authState by authViewModel.state.collectAsStateWithLifecycle()
	val addonState by addonViewModel.state.collectAsStateWithLifecycle()
	val contactsState by contactsViewModel.state.collectAsStateWithLifecycle()
	val isFindingMeeting by meetingScanViewModel.isFindingMeeting.collectAsStateWithLifecycle()

	// Keyed on Unit, so the call agent is set up once per entry into composition, not on every
	// recomposition (the effect's body stood in coil3/disk/DiskLruCacheLaunchCleanup1.kt, id 11).
	LaunchedEffect(Unit) {
		callViewModel.setupCallAgent()
	}

	MainAuthorizedScreenContent(
		addonState.addonCode,
		userState.userProfile,
		authState.userPermissions,
		contactsState.contactsSource,
		userState.isCallAgentReady,
		userState.isSigningOutInProgress,
		{
			// The delegated state is read when the click happens, not when the lambda was built,
			// so taps made while sign-out runs push no further confirmation screens.
			if (!userState.isSigningOutInProgress) {
				controller.navigate(Routes.SignOutConfirmation)
			}
		},
		{ controller.navigate(Routes.Contacts) },
		{ controller.navigate(Routes.Groups) },
		{ controller.navigate(Routes.Calendar) },
		{ controller.navigate(Routes.Favourites) },
		isFindingMeeting,
		{
			// Same pattern: onSignOut is skipped while a meeting search is still running, read at
			// click time.
			if (!isFindingMeeting) {
				onSignOut()
			}
		},
	)
}
