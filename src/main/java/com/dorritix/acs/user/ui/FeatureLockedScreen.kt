/*
 * Shows a full-screen notice that a feature stays locked until an administrator approves its
 * permissions. The one-feature overload turns the feature's label resource into the title and
 * passes a one-item list to the list overload. The list overload stacks a lock icon, the title, a
 * fixed consent message, the required OAuth scopes and a single back button in a centred column.
 */
package com.dorritix.acs.user.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigateBackButton
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.rememberCyclicFocusNavigationParams

/** [feature] is locked until the administrator approves what it needs; [onClick] closes the screen. */
@Composable
fun FeatureLockedScreen(feature: PermissionGuardedFeature, modifier: Modifier = Modifier, onClick: () -> Unit) =
    FeatureLockedScreen(stringResource(feature.labelRes), listOf(feature), modifier, onClick)

/**
 * Says that [title] is locked: the administrator has to approve the permissions [features] need,
 * which are listed. [onClick] closes the screen.
 */
@Composable
fun FeatureLockedScreen(title: String, features: List<PermissionGuardedFeature>, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The palette is read once here: TeamsTheme's provider supplies it, and outside TeamsTheme the
    // dark default applies.
    val colors = LocalColors.current
    // The caller's modifier comes first, so fill, background, padding and the test tag are added
    // after whatever it already sets.
    Column(
        modifier.fillMaxSize().background(colors.background).padding(32.dp).testTag("featureLocked"),
        verticalArrangement = Arrangement.spacedBy(24.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The null contentDescription makes the icon decorative, so the texts below carry the
        // meaning.
        Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(96.dp), tint = colors.error)
        TeamsText(title, fontSize = 32.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        TeamsText(stringResource(R.string.admin_consent_required), fontSize = 24.sp, textAlign = TextAlign.Center)
        // Features that share a permission list its scope once: Contacts(Organization) and Recents
        // both need ReadUsers, giving a single "User.ReadBasic.All". joinToString uses its default
        // ", " separator, and an empty features list gives an empty string.
        val permissions = features.flatMap { it.requiredPermissions }.distinct().joinToString { it.scope }
        TeamsText(permissions, fontSize = 20.sp, textAlign = TextAlign.Center)
        // The back button is the only focusable option, so the focus params are built for a count
        // of 1 and the button takes entry 0.
        NavigateBackButton(focusNavigationParams = rememberCyclicFocusNavigationParams(optionsCount = 1, focusIndex = 0)[0], onClick = onClick)
    }
}
