package com.dorritix.acs.main.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.dorritix.acs.Routes
import com.dorritix.acs.groups.model.Group

@Composable
internal fun FavouritesDestination(
	controller: NavHostController,
	onOpenFavourites: (String) -> Unit,
) {
	FavouritesScreen(
		{ controller.popBackStack() },
		onOpenFavourites,
	)
}

@Composable
internal fun GroupMembersDestination(
	controller: NavHostController,
	onOpenFavourites: (String) -> Unit,
	backStackEntry: NavBackStackEntry,
) {
	// The Group is rebuilt from the route's groupId and groupDisplayName on each composition, not
	// held in a view model.
	val args = backStackEntry.toRoute<Routes.GroupMembers>()
	GroupMembersScreen(
		{ controller.popBackStack() },
		Group(args.groupId, args.groupDisplayName),
		onOpenFavourites,
	)
}
