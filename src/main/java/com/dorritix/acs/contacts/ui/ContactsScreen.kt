/*
 * Builds the contacts and favourites lists on BaseListScreen; both read ContactsViewModel state
 * and render each row with ContactItem. Data flows down from the contact lists and the
 * profilePhotos map. Events flow up: search text goes to getContacts, a cell's first composition
 * goes to getUserPhoto, and the call command goes to onStartCall. ContactItem sets the
 * focus-dependent colours and hands layout to ContactView, which places photo, name and call
 * button in a row.
 */
package com.dorritix.acs.contacts.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.BaseListScreen
import com.dorritix.acs.common.ui.ProfilePhotoView
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.contacts.domain.model.ImageSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.setFocusRequester
import org.koin.compose.viewmodel.koinViewModel

/** The contacts, searched by name; a contact's call command calls it. */
@Composable
fun ContactsScreen(
    onBack: () -> Unit,
    onStartCall: (UserContact) -> Unit,
    viewModel: ContactsViewModel = koinViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // A blank query is sent as null, so the view model loads the full list instead of searching
    // for whitespace.
    BaseListScreen(
        onBack = onBack,
        asyncItems = state.contacts,
        minItemsCount = 1,
        pageTitle = stringResource(R.string.contacts),
        emptyListMessage = stringResource(R.string.contacts_empty),
        namespace = "contacts",
        onSearchInputChanged = { query -> viewModel.getContacts(query.takeIf { it.isNotBlank() }) },
        onMoreClick = {},
        getCommand = { contact, index, focusRequester ->
            ContactItem(contact, index, focusRequester, state.profilePhotos[contact], viewModel::getUserPhoto, onStartCall)
        },
    )
}

/** The contacts called lately, most called first. */
@Composable
fun FavouritesScreen(
    onBack: () -> Unit,
    onStartCall: (UserContact) -> Unit,
    viewModel: ContactsViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on Unit, so this runs each time the screen enters composition; getFavouriteContacts
    // itself skips the call while a load is already running.
    LaunchedEffect(Unit) { viewModel.getFavouriteContacts() }
    // Search is hidden here, and no search callback is passed.
    BaseListScreen(
        onBack = onBack,
        asyncItems = state.favouriteContacts,
        minItemsCount = 1,
        pageTitle = stringResource(R.string.recents),
        showSearch = false,
        emptyListMessage = stringResource(R.string.favourites_empty),
        namespace = "favourites",
        onMoreClick = {},
        getCommand = { contact, index, focusRequester ->
            ContactItem(contact, index, focusRequester, state.profilePhotos[contact], viewModel::getUserPhoto, onStartCall)
        },
    )
}

/**
 * One contact cell: asks for the contact's photo when first composed, and calls the contact with
 * its numbered call command. A negative index gives a cell whose call command is disabled.
 */
@Composable
fun ContactItem(
    contact: UserContact,
    index: Int,
    focusRequester: FocusRequester,
    image: ImageSource.Binary?,
    onSelect: (UserContact) -> Unit,
    onCall: (UserContact) -> Unit,
) {
    // Focus is tracked locally through setFocusRequester's callback and drives both colours below.
    var focused by remember { mutableStateOf(false) }
    val backgroundColor = if (focused) LocalColors.current.brandButtonFocused else LocalColors.current.brandButtonNotFocused
    val textColor = if (focused) LocalColors.current.onSecondaryContainerFocused else LocalColors.current.onSecondaryContainer
    // Keyed on Unit, so the photo is requested again whenever the cell leaves and re-enters
    // composition; results pile up in profilePhotos, keyed by contact.
    LaunchedEffect(Unit) { onSelect(contact) }
    // Index 0 gives call command 1. Index -1 is clamped to 0, so it also shows 1, but callEnabled
    // is then false. size is passed as 64 and becomes 64.dp in ContactView.
    ContactView(
        contact = contact,
        image = image,
        size = 64,
        color = textColor,
        displayName = contact.displayName,
        callCommand = stringResource(R.string.call_format, (index.takeUnless { it < 0 } ?: 0) + 1),
        onCall = { onCall(contact) },
        callEnabled = index >= 0,
        // The outer padding sits outside the rounded background and the inner 16dp inside it.
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .setFocusRequester(focusRequester) { focused = it }
            .background(color = backgroundColor, shape = RoundedCornerShape(8.dp))
            .padding(16.dp)
            .semantics { contentDescription = contact.displayName }
            .testTag("contact"),
    )
}

/** A contact's photo, name and call command in one row. */
@Composable
fun ContactView(
    contact: UserContact,
    image: ImageSource.Binary?,
    size: Long,
    color: Color,
    displayName: String,
    callCommand: String,
    onCall: () -> Unit,
    callEnabled: Boolean,
    modifier: Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // size arrives as a Long and is narrowed to Int before becoming dp.
        ProfilePhotoView(fullName = contact.displayName, image = image, size = size.toInt().dp)
        // weight(1f) gives the name whatever space the photo and command leave. The name is cut to
        // one ellipsised line, so the command keeps its place.
        TeamsText(displayName, Modifier.weight(1f), color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // callContactButton returns a composable lambda, which is invoked at once inside the row.
        callContactButton(callEnabled, onCall, callCommand, color)()
    }
}
