/*
 * Registers the signed-in destinations on a NavGraphBuilder. AuthorizedNavGraph holds the view
 * models, the controller and the caller's callbacks, and its invoke adds one typed composable per
 * route. authorizedGraph is the extension entry point: it builds one and applies it to its
 * receiver. Moves between destinations go through the shared controller, with back actions popping
 * its stack, while sign-out, contact and meeting actions leave through the supplied callbacks.
 */
package com.dorritix.acs.main.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.dorritix.acs.Routes
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.calendar.ui.CalendarScreen
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.groups.ui.GroupsScreen
import com.dorritix.acs.contacts.ui.ContactsViewModel
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.user.ui.UserViewModel

/**
 * Implementing the function type lets an instance be used wherever a graph-building lambda is
 * expected; it has no state beyond its constructor arguments.
 */
internal class AuthorizedNavGraph(
	private val userViewModel: UserViewModel,
	private val authViewModel: AuthViewModel,
	private val addonViewModel: AddonViewModel,
	private val contactsViewModel: ContactsViewModel,
	private val meetingScanViewModel: MeetingScanViewModel,
	private val callViewModel: CallViewModel,
	private val controller: NavHostController,
	private val onSignOut: () -> Unit,
	private val onOpenFavourites: (UserContact) -> Unit,
	private val onOpenCalendar: (Meeting, Boolean) -> Unit,
) : (NavGraphBuilder) -> Unit {
	/**
	 * Each destination is keyed by its route type, so a route navigated to must have a matching
	 * composable registered here.
	 */
	override fun invoke(builder: NavGraphBuilder) {
		builder.composable<Routes.AuthorizedHome> {
			AuthorizedHomeScreen(
				userViewModel = userViewModel,
				authViewModel = authViewModel,
				addonViewModel = addonViewModel,
				contactsViewModel = contactsViewModel,
				meetingScanViewModel = meetingScanViewModel,
				callViewModel = callViewModel,
				controller = controller,
				onSignOut = onSignOut,
			)
		}

		builder.composable<Routes.SignOutConfirmation> {
			// Confirming only calls signOut and does not navigate from here; cancelling pops this
			// entry off the stack.
			val userState by userViewModel.state.collectAsStateWithLifecycle()
			SignOutConfirmationScreen(
				isSigningOutInProgress = userState.isSigningOutInProgress,
				onConfirm = { userViewModel.signOut() },
				onCancel = { controller.popBackStack() },
			)
		}

		builder.composable<Routes.Favourites> {
			FavouritesDestination(
				controller = controller,
				onOpenFavourites = onOpenFavourites,
			)
		}

		builder.composable<Routes.Groups> {
			// A team opens its members (the decompiled group click, CodecsKt$$ExternalSyntheticLambda1 id 18)
			// when the user's permissions allow.
			val authState by authViewModel.state.collectAsStateWithLifecycle()
			// Passing the group's id and display name as route arguments lets the members
			// destination rebuild the Group from its back stack entry alone.
			GroupsScreen(
				userPermissions = authState.userPermissions,
				onBack = { controller.popBackStack() },
				onOpenGroup = { group -> controller.navigate(Routes.GroupMembers(group.id, group.displayName)) },
			)
		}

		// The entry carries the arguments set by the Groups destination's onOpenGroup.
		builder.composable<Routes.GroupMembers> { backStackEntry ->
			GroupMembersDestination(
				controller = controller,
				onOpenFavourites = onOpenFavourites,
				backStackEntry = backStackEntry,
			)
		}

		builder.composable<Routes.Contacts> {
			// ContactsDestination is an AnimatedVisibilityScope extension, and the composable
			// content lambda supplies that scope as its receiver.
			ContactsDestination(
				controller = controller,
				onOpenFavourites = onOpenFavourites,
				contactsViewModel = contactsViewModel,
			)
		}

		builder.composable<Routes.Calendar> {
			// Back only pops the stack; joining passes a Meeting and a flag straight to the
			// caller's callback.
			CalendarScreen(
				onBack = { controller.popBackStack() },
				onJoinMeeting = onOpenCalendar,
			)
		}
	}
}

/**
 * The signed-in area's destinations (nested under Routes.MainAuthorizedScreen): the home screen's
 * scan action comes as [onBack], calls to contacts as [onStartCall], meeting joins as [onJoinMeeting].
 */
internal fun NavGraphBuilder.authorizedGraph(
	callViewModel: CallViewModel,
	userViewModel: UserViewModel,
	authViewModel: AuthViewModel,
	addonViewModel: AddonViewModel,
	contactsViewModel: ContactsViewModel,
	meetingScanner: MeetingScanViewModel,
	navController: NavHostController,
	onBack: () -> Unit,
	onJoinMeeting: (Meeting, Boolean) -> Unit,
	onStartCall: (UserContact) -> Unit,
) = AuthorizedNavGraph(
	userViewModel, authViewModel, addonViewModel, contactsViewModel, meetingScanner, callViewModel,
	navController, onSignOut = onBack, onOpenFavourites = onStartCall, onOpenCalendar = onJoinMeeting,
).invoke(this)
