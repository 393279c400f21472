/*
 * GroupsScreen lists teams from GroupsViewModel on BaseListScreen and draws each one with
 * GroupView. Opening a team calls onOpenGroup when the user holds every permission GroupMembers
 * needs. Otherwise it sets a local flag that overlays FeatureLockedScreen until its click clears
 * the flag. GroupMembersScreen loads a team's members through GroupMembersViewModel whenever the
 * group changes. It reuses ContactItem for rows, so member cells load photos and place calls the
 * same way contact cells do.
 */
package com.dorritix.acs.groups.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.dorritix.acs.common.ui.TrailingVoiceCommand
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.ui.ContactItem
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.theme.LocalColors
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.ui.FeatureLockedScreen
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.realcompose.setFocusRequester
import org.koin.compose.viewmodel.koinViewModel

/**
 * The user's teams, searched by name; a team's open command lists its members, or shows the team
 * members locked when [userPermissions] lack what they need.
 */
@Composable
fun GroupsScreen(
    userPermissions: Set<UserPermission>,
    onBack: () -> Unit,
    onOpenGroup: (Group) -> Unit,
    viewModel: GroupsViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Loads the full list once on entry; later searches call fetch again, with null for a blank
    // query.
    LaunchedEffect(Unit) { viewModel.fetch(null) }
    // containsAll requires every listed permission; an empty requirement set always passes.
    val mayOpenGroup = userPermissions.containsAll(PermissionGuardedFeature.GroupMembers.requiredPermissions)
    // Kept with remember only, not saved state, so the overlay flag resets when the screen leaves
    // composition.
    var showLocked by remember { mutableStateOf(false) }
    BaseListScreen(
        onBack = onBack,
        asyncItems = state.groups,
        minItemsCount = 1,
        pageTitle = stringResource(R.string.teams),
        emptyListMessage = stringResource(R.string.teams_empty),
        namespace = "teams",
        onSearchInputChanged = { query -> viewModel.fetch(query.takeIf { it.isNotBlank() }) },
        onMoreClick = {},
        getCommand = { group, index, focusRequester ->
            // The label is 1-based, and a negative index is clamped first.
            GroupView(
                group = group,
                displayName = group.displayName,
                openCommand = stringResource(R.string.open_team_format, (index.takeUnless { it < 0 } ?: 0) + 1),
                onClick = { if (mayOpenGroup) onOpenGroup(group) else showLocked = true },
                enabled = index >= 0,
                focusRequester = focusRequester,
            )
        },
    )
    // Drawn over the list, as the destination stacks its children.
    if (showLocked) FeatureLockedScreen(PermissionGuardedFeature.GroupMembers, onClick = { showLocked = false })
}

/** A team's picture, name and open command in one focusable row. */
@Composable
fun GroupView(
    group: Group,
    displayName: String,
    openCommand: String,
    onClick: () -> Unit,
    enabled: Boolean,
    focusRequester: FocusRequester,
) {
    // Same focus-colour scheme as ContactItem: local focus state picks both the background and the
    // text colour.
    var focused by remember { mutableStateOf(false) }
    val backgroundColor = if (focused) LocalColors.current.brandButtonFocused else LocalColors.current.brandButtonNotFocused
    val color = if (focused) LocalColors.current.onSecondaryContainerFocused else LocalColors.current.onSecondaryContainer
    // clickable sits inside the outer padding but outside the background, so the touch area is the
    // coloured box and not its outer margin. The semantics give the row its open command as its
    // description, not the team name.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .setFocusRequester(focusRequester) { focused = it }
            .clickable(enabled = enabled, onClick = onClick)
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .padding(16.dp)
            .semantics { contentDescription = openCommand }
            .testTag("team"),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Teams are given no photo, so this always shows initials on a rounded square.
        ProfilePhotoView(fullName = group.displayName, image = null, shape = RoundedCornerShape(16.dp))
        TeamsText(displayName, Modifier.weight(1f), color = color, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Shows the same string that the semantics above use as the row's description.
        TrailingVoiceCommand(openCommand, color)
    }
}

/** The members of [group], searched by name; a member's call command calls them. */
@Composable
fun GroupMembersScreen(
    onBack: () -> Unit,
    group: Group,
    onStartCall: (UserContact) -> Unit,
    viewModel: GroupMembersViewModel = koinViewModel(),
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Keyed on group, so switching teams reloads with an empty query; the view model resets to
    // Loading when the team is different.
    LaunchedEffect(group) { viewModel.getGroupMembers(group, "") }
    // Search passes the query as typed, blank included, whereas the teams and contacts screens
    // turn a blank query into null.
    BaseListScreen(
        onBack = onBack,
        asyncItems = state.groupMembers,
        minItemsCount = 1,
        pageTitle = group.displayName,
        pageSubtitle = stringResource(R.string.team_members),
        emptyListMessage = stringResource(R.string.team_members_empty),
        namespace = "teamMembers",
        onSearchInputChanged = { query -> viewModel.getGroupMembers(group, query) },
        onMoreClick = {},
        getCommand = { contact, index, focusRequester ->
            ContactItem(contact, index, focusRequester, state.profilePhotos[contact], viewModel::getUserPhoto, onStartCall)
        },
    )
}
