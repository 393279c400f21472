/*
 * Wraps ContactsScreen as the Contacts destination: back pops the controller's stack, and the
 * contact callback and view model are passed on unchanged.
 */
package com.dorritix.acs.main.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.ui.ContactsScreen
import com.dorritix.acs.contacts.ui.ContactsViewModel

/**
 * Composable content for the Contacts destination.
 */
@Composable
internal fun AnimatedVisibilityScope.ContactsDestination(
	controller: NavHostController,
	onOpenFavourites: (UserContact) -> Unit,
	contactsViewModel: ContactsViewModel,
) {
	// Arguments are positional, so their order must match ContactsScreen's parameters.
	ContactsScreen(
		{ controller.popBackStack() },
		onOpenFavourites,
		contactsViewModel,
	)
}
