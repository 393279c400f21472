/*
 * Lays out the signed-in home screen from parameters and callbacks, except presence, which it
 * reads from a TeamsViewModel obtained through Koin. A top row shows the profile and the add-on
 * code, each only when its Async value is Success. A bottom row holds the permitted area tiles,
 * then the scan tile, then sign-out. The cyclic focus list is sized to that count, so the scan
 * tile's index is areas.size and sign-out's is the last. HomeTile draws an icon above an
 * upper-cased label in the button's tint.
 */
package com.dorritix.acs.main.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.TeamsCircularProgressIndicator
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.user.domain.model.Presence
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.acs.user.ui.TeamsViewModel
import com.dorritix.acs.user.ui.UserProfileView
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.realcompose.NavigableButton
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

/**
 * The signed-in home: the user's picture, name and presence, then one tile per area (recent calls,
 * contacts, teams, calendar, scanning a meeting code) and signing out. The add-on code is shown while it is known.
 */
@Composable
internal fun MainAuthorizedScreenContent(
    addonCode: Async<String>,
    userProfile: Async<UserProfile>,
    userPermissions: Set<UserPermission>,
    contactsSource: AppConfig.ContactsSource,
    isCallAgentReady: Boolean,
    isSigningOutInProgress: Boolean,
    onSignOut: () -> Unit,
    onContacts: () -> Unit,
    onGroups: () -> Unit,
    onCalendar: () -> Unit,
    onFavourites: () -> Unit,
    isFindingMeeting: Boolean,
    onScanCode: () -> Unit,
) {
    // An area shows when the signed-in account granted what it needs.
    val areas = listOf(
        Triple(PermissionGuardedFeature.Recents, Icons.Outlined.History, onFavourites),
        Triple(PermissionGuardedFeature.Contacts(contactsSource), Icons.Outlined.Person, onContacts),
        Triple(PermissionGuardedFeature.Groups, Icons.Outlined.Groups, onGroups),
        Triple(PermissionGuardedFeature.Calendar, Icons.Outlined.CalendarMonth, onCalendar),
    ).filter { userPermissions.containsAll(it.first.requiredPermissions) }
    // The scan and sign-out tiles follow the areas.
    val focusParams = rememberCyclicFocusNavigationParams(optionsCount = areas.size + 2, focusIndex = 0)

    // The view model is fetched here rather than passed in, so any caller of this function needs
    // Koin to provide TeamsViewModel. Only whether presence equals Presence.AVAILABLE reaches the
    // profile view.
    val presence by koinViewModel<TeamsViewModel>().state.collectAsStateWithLifecycle()

    // SpaceBetween pushes the profile row to the top and the tile row to the bottom.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).testTag("authorizedHome"),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // When only one of the two items is a Success, SpaceBetween places that single child at
        // the start. Loading or failure leaves its spot empty.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            (userProfile as? Success<UserProfile>)?.let { UserProfileView(it.value, presence.presence == Presence.AVAILABLE) }
            (addonCode as? Success<String>)?.let {
                TeamsText(text = it.value, fontSize = 28.sp, modifier = Modifier.testTag("addonCode"))
            }
        }
        // All tiles share one row, 16 dp apart.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Example: with only Recents and Calendar permitted, areas.size is 2 and there are
            // four focus slots: 0 and 1 for the areas, 2 for scan and 3 for sign-out.
            areas.forEachIndexed { index, (feature, icon, onClick) ->
                HomeTile(stringResource(feature.labelRes), icon, focusParams[index], onClick)
            }
            // Scanning joins through the call agent, so it waits for it; one search at a time. The
            // spinner takes the icon's place, at its size, while busy.
            NavigableButton(onClick = onScanCode, focusNavigationParams = focusParams[areas.size], modifier = Modifier.testTag("tile")) { tint ->
                if (isFindingMeeting || !isCallAgentReady) TeamsCircularProgressIndicator(Modifier.size(28.dp), strokeWidth = 3.dp)
                else Icon(Icons.Outlined.QrCodeScanner, null, Modifier.size(28.dp), tint = tint)
                // The spacer and the label follow either the spinner or the icon, so the text
                // keeps its place while busy.
                Spacer(Modifier.width(12.dp))
                // The label takes the same tint as the icon, so both change together with focus.
                TeamsText(stringResource(R.string.join_meeting_scan_code).localizedUppercase(), fontSize = 24.sp, color = tint)
            }
            // Only the label changes while signing out; the tile keeps the same click handler in
            // both states.
            val signOutLabel = stringResource(if (isSigningOutInProgress) R.string.signing_out else R.string.sign_out)
            // last() is index areas.size + 1, the slot after the scan tile.
            HomeTile(signOutLabel, Icons.Outlined.Logout, focusParams.last(), onSignOut)
        }
    }
}

/**
 * Draws the area tiles and sign-out. The scan tile builds its own content instead, because it
 * swaps in a spinner.
 */
@Composable
private fun HomeTile(
    label: String,
    icon: ImageVector,
    focusParams: com.dorritix.realcompose.FocusNavigationParams,
    onClick: () -> Unit,
) {
    // Every tile, including the scan tile, carries the tag tile, so tests tell them apart by
    // position or label.
    NavigableButton(onClick = onClick, focusNavigationParams = focusParams, modifier = Modifier.testTag("tile")) { tint ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon fills half the tile; the icon and the label use the same tint so they always match.
            Icon(icon, label, Modifier.fillMaxSize(0.5f).testTag("icon"), tint = tint)
            // 16 dp separates the icon from the label.
            Spacer(Modifier.height(16.dp))
            TeamsText(label.localizedUppercase(), Modifier.testTag("label"), fontSize = 24.sp, color = tint)
        }
    }
}
