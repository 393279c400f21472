/*
 * Gates a Compose screen behind Android runtime permissions and, when the call-on-unplug
 * preference is on, the permission to draw over other apps. The permission list is built once from
 * the device's API level and handed to Accompanist's multiple-permission state, which requests the
 * permissions on first composition. A repository flow and each resume event keep a snapshot of the
 * preference and the overlay grant in Compose state. Recomposition then picks the guarded content,
 * a spinner shown until the first request is answered, or a prompt whose button either re-requests
 * the permissions or opens a system settings page.
 */
package com.dorritix.acs.permissions

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.dorritix.acs.R
import com.dorritix.acs.common.ui.NavigableButton
import com.dorritix.acs.common.ui.TeamsCircularProgressIndicator
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.common.ui.localizedUppercase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.theme.LocalColors
import com.dorritix.realcompose.FocusNavigationParams
import org.koin.compose.koinInject

/**
 * Built once, when the file's top-level values are initialised. On API 31 and up the two Bluetooth
 * permissions are added, and on API 33 and up notifications as well, so the list holds five, seven
 * or eight entries.
 */
val permissionsList: List<String> = buildList {
    add(Manifest.permission.RECORD_AUDIO)
    add(Manifest.permission.CAMERA)
    add(Manifest.permission.READ_PHONE_STATE)
    add(Manifest.permission.WRITE_CONTACTS)
    add(Manifest.permission.READ_CONTACTS)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        add(Manifest.permission.BLUETOOTH_SCAN)
        add(Manifest.permission.BLUETOOTH_CONNECT)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * Shows [content] once every permission in [permissionsList] is granted and, when call-on-unplug is enabled,
 * the overlay permission is granted too. Otherwise shows a progress indicator until the permission request
 * has been answered, then a prompt to grant the missing permissions.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionsGuard(
    repository: AppConfigRepository = koinInject(),
    content: @Composable () -> Unit
) {
    val requester = remember { FocusRequester() }
    val localContext = LocalContext.current
    // states
    var callOnUnplug by remember { mutableStateOf(CallOnUnplugInfo(false, false)) }
    var showPermissionsPrompt by remember { mutableStateOf(false) }
    // Any answer to a request moves the UI from spinner to prompt, whatever granted flags the map
    // holds. Nothing in this composable sets the flag back to false, so the spinner shows at most
    // until the first answer.
    val onPermissionsResult: (Map<String, Boolean>) -> Unit = { showPermissionsPrompt = true }

    val multiplePermissionState = rememberMultiplePermissionsState(
        permissions = permissionsList,
        onPermissionsResult = onPermissionsResult
    )

    // Runs once per entry into composition. When every permission is already granted no request is
    // made, so the result callback never fires: the prompt shows at once if the overlay is missing.
    LaunchedEffect(Unit) {
        if (!multiplePermissionState.allPermissionsGranted) {
            multiplePermissionState.launchMultiplePermissionRequest()
        } else {
            showPermissionsPrompt = true
        }
    }

    /**
     * Keeps [callOnUnplug] in sync with the call-on-unplug preference and the current overlay permission.
     */
    LaunchedEffect(Unit) {
        // collect suspends for as long as the flow stays active, so this effect runs for the life
        // of the composition. Each emission re-reads the overlay grant along with the new
        // preference value.
        repository.callOnUnplugFlow
            .collect { shouldCallOnUnplug ->
                callOnUnplug = CallOnUnplugInfo(shouldCallOnUnplug, Settings.canDrawOverlays(localContext))
            }
    }

    // The overlay permission may have been changed in the system settings while the app was paused
    if (callOnUnplug.shouldCallOnUnplug) {
        // Registered only while the preference is on, so turning the preference off removes this
        // observer. On each resume only canOverlay is replaced, and the stored preference is kept.
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            callOnUnplug = callOnUnplug.copy(canOverlay = Settings.canDrawOverlays(localContext))
        }
    }

    // Example: all runtime permissions granted, preference on and overlay denied gives false, so
    // the prompt shows. With the preference off, the overlay grant is ignored and content shows.
    if(multiplePermissionState.allPermissionsGranted && (!callOnUnplug.shouldCallOnUnplug || callOnUnplug.canOverlay)) {
        content()
    } else {
        if (!showPermissionsPrompt) {
            // Covers the gap between first composition and the first answer to the request, or the
            // immediate flag set in the launch effect.
            Box(
                modifier = Modifier.fillMaxSize(1f),
                contentAlignment = Alignment.Center
            ) {
                TeamsCircularProgressIndicator(
                    modifier = Modifier.size(128.dp)
                )
            }
        } else {
            val permissionTextId = R.string.permissions_explanation

            Column(
                modifier = Modifier
                    .fillMaxSize(1f)
                    .padding(horizontal = 64.dp)
                    .testTag("permissionsGuard"),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .testTag("title"),
                    text = stringResource(R.string.permissions_required),
                    style = TextStyle.Default.copy(
                        fontSize = 48.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Center
                )
                // Shows the single explanation string held in permissionTextId, which is the same
                // whichever permission is missing.
                Text(
                    modifier = Modifier.testTag("description1"),
                    text = stringResource(permissionTextId),
                    style = TextStyle.Default.copy(fontSize = 32.sp),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(32.dp))
                Text(
                    modifier = Modifier.testTag("description2"),
                    text = stringResource(R.string.allow_permissions),
                    style = TextStyle.Default.copy(fontSize = 32.sp),
                    textAlign = TextAlign.Center
                )
                // The same requester fills all three focus parameters of the button.
                val focusParams = FocusNavigationParams(requester, requester, requester)
                NavigableButton(
                    modifier = Modifier
                        .padding(top = 24.dp)
                        .testTag("requestPermissionsButton"),
                    contentPadding = PaddingValues(
                        horizontal = 48.dp,
                        vertical = 20.dp
                    ),
                    colorContent = LocalColors.current.onSecondaryContainer,
                    focusParams = focusParams,
                    onClick = {
                        if (multiplePermissionState.shouldShowRationale) {
                            // A set rationale flag means the system will still show its dialog, so
                            // the request is launched again. The answer arrives through
                            // onPermissionsResult, and the grant state it updates decides on the
                            // next recomposition whether content replaces the prompt.
                            multiplePermissionState.launchMultiplePermissionRequest()
                        } else {
                            // Permissions can no longer be requested in-app, so open the app's settings page;
                            // when only the overlay permission is missing, open its settings page instead
                            localContext.startActivity(
                                Intent(
                                    if (multiplePermissionState.allPermissionsGranted) Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                                    else Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", localContext.packageName, null)
                                )
                            )
                        }
                    }
                ) { color ->
                    // The label is upper-cased for the current locale, at 28 sp in the button's content colour.
                    TeamsText(stringResource(R.string.request_permissions).localizedUppercase(), color = color, fontSize = 28.sp)
                }
            }

        }
    }
}
