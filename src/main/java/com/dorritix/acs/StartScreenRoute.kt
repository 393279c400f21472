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
        // The launch intent's link is handed to the call view model, which acts on it once the
        // user is signed in (Navigation); links of later intents come through CallsObservingScreen.
        intent?.let(parser::parseOrNull)?.let(callModel::updateDeeplink)
    }

    // The screen loads while no user profile result exists. Entering it loads the profile and
    // starts the add-on codes (the Quick Connect code and connect requests), then ends any call.
    StartScreen(
        isLoading = !authViewState.value.hasUserProfileResult,
        toStartScreen = { authModel.loadUserProfile(); addonModel.initAddonCodes() },
        toSignInScreen = { authModel.onStart(controller) },
        toScanCodeScreen = onBack,
        onMoreOptionsClicked = { controller.navigate(Routes.QuickConnect) },
        hangUp = { callModel.resetState() }
    )
}
