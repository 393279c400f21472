package com.dorritix.acs.main.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Logout
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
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
import com.dorritix.acs.user.domain.model.UserPermission
import com.dorritix.acs.user.domain.model.UserProfile
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.common.Async
import com.dorritix.common.Success
import com.dorritix.realcompose.NavigableButton
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams

/**
 * The signed-in home: the user's name, then one tile per area (recent calls, contacts, teams,
 * calendar, scanning a meeting code) and signing out. The add-on code is shown while it is known.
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

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).testTag("authorizedHome"),
        verticalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            TeamsText(
                text = (userProfile as? Success<UserProfile>)?.value?.displayName.orEmpty(),
                fontSize = 28.sp,
                modifier = Modifier.testTag("userName"),
            )
            (addonCode as? Success<String>)?.let {
                TeamsText(text = it.value, fontSize = 28.sp, modifier = Modifier.testTag("addonCode"))
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            areas.forEachIndexed { index, (feature, icon, onClick) ->
                HomeTile(stringResource(feature.labelRes), icon, focusParams[index], onClick)
            }
            // Scanning joins through the call agent, so it waits for it; one search at a time.
            HomeTile(stringResource(R.string.join_meeting_scan_code), Icons.Outlined.QrCodeScanner, focusParams[areas.size], onScanCode) {
                if (isFindingMeeting || !isCallAgentReady) TeamsCircularProgressIndicator(Modifier.size(24.dp))
            }
            val signOutLabel = stringResource(if (isSigningOutInProgress) R.string.signing_out else R.string.sign_out)
            HomeTile(signOutLabel, Icons.Outlined.Logout, focusParams.last(), onSignOut)
        }
    }
}

@Composable
private fun HomeTile(
    label: String,
    icon: ImageVector,
    focusParams: com.dorritix.realcompose.FocusNavigationParams,
    onClick: () -> Unit,
    extra: @Composable ColumnScope.() -> Unit = {},
) {
    NavigableButton(onClick = onClick, focusNavigationParams = focusParams, modifier = Modifier.testTag("tile")) { tint ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon and the label use the same tint so they always match.
            Icon(icon, label, Modifier.size(48.dp).testTag("icon"), tint = tint)
            Spacer(Modifier.height(16.dp))
            TeamsText(label.localizedUppercase(), Modifier.testTag("label"), fontSize = 24.sp, color = tint)
            extra()
        }
    }
}
