/*
 * Checks PermissionsGuard. It requests permissionsList on start, shows its "permissionsGuard"
 * screen in place of the content after a denial, asks again from its button, and shows the content
 * once granted. answer() plays the system dialog by pausing the activity, granting in the shadow
 * application when told to, delivering onRequestPermissionsResult and resuming. The second test
 * grants every listed permission but not overlay drawing, with a call-on-unplug target set, and
 * expects the button to open the overlay settings. StandIns start with each test instance and stop
 * after each test.
 */
package com.dorritix.acs.permissions

import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.dorritix.acs.Screen
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.coroutines.AppDispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

@RunWith(RobolectricTestRunner::class)
class PermissionsGuardTest {
    /**
     * The controller is kept, not only the activity, because answer() needs pause and resume
     * around each result.
     */
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val standIns = StandIns.start(activity.application)

    @After
    fun stop() = standIns.stop()

    /** Answers the activity's last permission request as the system dialog over it would. */
    private fun answer(granted: Boolean) {
        // Pausing and resuming around the result follows the lifecycle an activity goes through
        // while the system dialog covers it.
        controller.pause()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow application first makes the app's permission state agree with the
        // result delivered below.
        if (granted) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same result, so this helper cannot express a partial
        // grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        controller.resume()
    }

    @Test
    fun asksExplainsWhenDeniedAndShowsTheContentOnceGranted() {
        activity.setContent {
            PermissionsGuard(AppConfigRepository(activity, AppDispatchers())) { Text("content", Modifier.testTag("content")) }
        }
        val screen = Screen(activity)
        // The test waits for the guard's first request instead of assuming composition has already
        // made it.
        assertTrue(screen.waitUntil { shadowOf(activity).lastRequestedPermission != null })
        assertEquals(permissionsList, shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Kept so the button's later request can be told apart from this one by identity.
        val first = shadowOf(activity).lastRequestedPermission
        // Denied once, the system would still show its dialog: the button asks again.
        permissionsList.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        answer(granted = false)
        assertTrue(screen.waitUntil { "permissionsGuard" in tags() })
        assertTrue("content" !in screen.tags())

        screen.click("ALLOW PERMISSIONS")
        // The identity check passes only once a new request object exists, that is, once the
        // button has asked again.
        assertTrue(screen.waitUntil { shadowOf(activity).lastRequestedPermission !== first })
        answer(granted = true)
        assertTrue(screen.waitUntil { "content" in tags() })
    }

    @Test
    fun withOnlyTheOverlayMissingForCallOnUnplugTheButtonOpensItsSettings() {
        ConfigurationProviderStandIn.settings = mapOf("whoToCallOnUnplug" to buildJsonObject { put("id", "ari-1"); put("displayName", "Ari Expert") })
        // Every runtime permission is granted up front, so no request dialog stands in the way.
        shadowOf(activity.application).grantPermissions(*permissionsList.toTypedArray())
        ShadowSettings.setCanDrawOverlays(false)
        activity.setContent {
            PermissionsGuard(AppConfigRepository(activity, AppDispatchers())) { Text("content", Modifier.testTag("content")) }
        }
        val screen = Screen(activity)
        assertTrue(screen.waitUntil { "permissionsGuard" in tags() })
        screen.click("ALLOW PERMISSIONS")
        // nextStartedActivity returns the intent the activity started. Here it must be the overlay
        // settings, not a permission request.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
    }
}
