/*
 * Wraps two screens as navigation destinations. Each back action pops the controller's stack and
 * the contact callback passes through; the group members destination rebuilds its Group from the
 * route arguments.
 */
package com.dorritix.acs.main.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorritix.acs.contacts.domain.model.UserContact
import androidx.navigation.toRoute
import com.dorritix.acs.Routes
import com.dorritix.acs.contacts.ui.FavouritesScreen
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.ui.GroupMembersScreen

@Composable
internal fun FavouritesDestination(
	controller: NavHostController,
	onOpenFavourites: (UserContact) -> Unit,
) {
	FavouritesScreen(
		{ controller.popBackStack() },
		onOpenFavourites,
	)
}

@Composable
internal fun GroupMembersDestination(
	controller: NavHostController,
	onOpenFavourites: (UserContact) -> Unit,
	backStackEntry: NavBackStackEntry,
) {
	// The route is decoded from this entry's saved arguments, so the id and display name are the
	// ones given to navigate(Routes.GroupMembers(...)).
	val args = backStackEntry.toRoute<Routes.GroupMembers>()
	GroupMembersScreen(
		{ controller.popBackStack() },
		Group(args.groupId, args.groupDisplayName),
		onOpenFavourites,
	)
}
