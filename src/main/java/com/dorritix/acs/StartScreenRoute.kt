package com.dorritix.acs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import android.content.Intent
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.auth.ui.AuthViewModel
import com.dorritix.acs.auth.ui.AuthViewState
import com.dorritix.acs.auth.ui.StartScreen
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.deeplinks.DeeplinkParser

@Composable
internal fun StartScreenRoute(
    entry: NavBackStackEntry,
    parser: DeeplinkParser,
    callModel: CallViewModel,
    authModel: AuthViewModel,
    addonModel: AddonViewModel,
    controller: NavHostController,
    onBack: () -> Unit,
    authViewState: MutableState<AuthViewState>
) {
    // Navigation stores the intent that opened a deep link under this argument key. It is null
    // when the start screen was reached without a deep link.
    val intent = entry.arguments?.getParcelable<Intent>("android-support-nav:controller:deepLinkIntent")

    // Keyed on the URI, so parsing runs once per distinct link, not on every recomposition. It
    // still runs once with a null intent.
    LaunchedEffect(intent?.data) {
        callModel.parseDeeplink(intent, parser)
    }

    // Back stays visible until a user profile result exists.
    StartScreen(
        showBack = !authViewState.value.hasUserProfileResult,
        onLoadUserProfile = { authModel.loadUserProfile() },
        onMeetingJoined = { addonModel.initAddonCodes() },
        onBack = onBack,
        onGetDeviceToken = { authModel.onStart(controller) },
        onGuestClick = { controller.navigate(Routes.QuickConnect) }
    )
}
