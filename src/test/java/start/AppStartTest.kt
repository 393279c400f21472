package start

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.DorriTixApplication
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.deeplinks.DeeplinkParser
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.dorritix.acs.DorriTixTheme
import com.dorritix.acs.Screen
import com.dorritix.acs.addon.AddonViewModel
import com.dorritix.acs.internet.InternetGuard
import com.dorritix.acs.join.MeetingScanViewModel
import com.dorritix.acs.permissions.PermissionsGuard
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.acs.system.clock.ui.ClockSkewGuard
import com.dorritix.networking.NetworkManager
import com.dorritix.statusbar.compose.SystemStatusProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

/** The app as the device starts it: the manifest's Application, its Koin modules and components. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val standIns = StandIns.start(app)

    @After
    fun stop() {
        stopKoin()
        standIns.stop()
    }

    /** The gates' conditions as a provisioned device meets them: permissions granted, server reachable, clock right. */
    private fun provisioned() {
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl)
        Settings.Global.putString(resolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
    }

    @Test
    fun theFrameRunsOnTheAppsModulesAndItsViewModelsResolve() {
        provisioned()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // MainActivity's frame around its navigation, each gate and the status bar taking its view
        // model from the app's Koin modules.
        activity.setContent {
            DorriTixTheme(isDarkTheme = true, directives = "") {
                PermissionsGuard { SystemStatusProvider { InternetGuard { ClockSkewGuard { Text("content", Modifier.testTag("content")) } } } }
            }
        }
        assertTrue(Screen(activity).waitUntil { "content" in tags() })
        // The view models the start screen and Quick Connect take are built from the modules.
        val koin = GlobalContext.get()
        koin.get<AddonViewModel>()
        koin.get<MeetingScanViewModel>()
    }

    @Test
    fun anUnplugWithAContactConfiguredStartsTheCallDeepLinkThroughTheAppsModules() {
        ConfigurationProviderStandIn.settings = mapOf(
            "whoToCallOnUnplug" to buildJsonObject { put("id", "ari-1"); put("displayName", "Ari Expert / QA"); put("countdownSeconds", 10) },
        )
        assertTrue(app is DorriTixApplication)
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0))
        app.sendBroadcast(Intent("com.dorritix.deviceagent.ACTION_POWER_DISCONNECTED"))

        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity
        }
        // The link names this app's package and reaches the deep-link parser as the unplug source.
        val deeplink = GlobalContext.get().get<DeeplinkParser>().parseOrNull(started!!)
        assertEquals(Deeplink.StartCall("ari-1", "Ari Expert / QA", false, false, 10, CallSource.entries.first { it.value == "unplug" }), deeplink)
        assertEquals(app.packageName, started.data!!.host)
    }
}
