package start

import androidx.test.core.app.ActivityScenario
import android.view.KeyEvent
import android.media.AudioManager
import android.content.Context
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.dorritix.acs.DorriTixApplication
import com.dorritix.acs.call.azureproxy.callagent.AlmerTeamsCallAgent
import com.dorritix.acs.call.data.TeamsCallAgentProvider
import com.dorritix.acs.call.domain.model.CallSource
import com.dorritix.acs.call.domain.model.Deeplink
import com.dorritix.acs.deeplinks.DeeplinkParser
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import android.content.pm.PackageManager
import android.provider.Settings
import java.net.HttpURLConnection
import java.net.URL
import com.dorritix.acs.Screen
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.networking.NetworkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.StandIns
import stubs.deviceagent.ConfigurationProviderStandIn

/** The app as the device starts it: the manifest's Application, its Koin modules and components. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Started in a field initializer, so the server, providers and bound services are registered
     * before any test body launches the app.
     */
    private val standIns = StandIns.start(app)

    private var scenario: ActivityScenario<Activity>? = null

    @After
    fun stop() {
        // The unplug test never launches an activity, so the scenario may still be null here.
        scenario?.close()
        stopKoin()
        standIns.stop()
    }

    /** Starts the manifest's launcher activity as the home screen does, the gates' conditions met. */
    private fun launch(): Screen {
        val resolver = app.contentResolver
        Settings.Global.putString(resolver, NetworkManager.PING_URLS_SETTING, standIns.server.baseUrl)
        Settings.Global.putString(resolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
        // Every permission the manifest requests is granted at once, so the start needs no
        // permission dialog. requestedPermissions is null for a package that requests none, and
        // the `!!` would then throw.
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS)
        shadowOf(app).grantPermissions(*info.requestedPermissions!!)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() takes the first activity that answers the launcher intent and throws if none
        // does. Its class name is then set on the intent, so ActivityScenario starts exactly that
        // activity.
        val component = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        val start = launch.setClassName(component.packageName, component.name)
        scenario = ActivityScenario.launch(start)
        var activity: Activity? = null
        // onActivity runs the block on the main thread before returning, so activity is set by the
        // next line.
        scenario!!.onActivity { activity = it }
        return Screen(activity!!)
    }

    @Test
    fun startsThroughTheManifestsApplicationAndKoinToTheStartScreen() {
        val screen = launch()
        assertTrue(app is DorriTixApplication)
        assertTrue(screen.waitUntil { "startScreen" in tags() })
        assertTrue("SIGN IN" in screen.texts())
    }

    @Test
    fun useKeyboardThenSigningInAtTheServersPageLeadsToTheSignedInHome() {
        val screen = launch()
        assertTrue(screen.waitUntil { "startScreen" in tags() })
        screen.click("SIGN IN")
        assertTrue(screen.waitUntil { "useKeyboardButton" in tags() })
        screen.click("Use keyboard")
        var page: Intent? = null
        // Robolectric only records started activities. The loop drains the record until an
        // ACTION_VIEW intent turns up and keeps it in page; any other started intents read on the
        // way are dropped.
        assertTrue(screen.waitUntil { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { page = it } != null })
        // Dana signs in at the page the device opened.
        val signIn = URL(page!!.dataString).openConnection() as HttpURLConnection
        signIn.doOutput = true
        signIn.outputStream.use { it.write("user=dana.field@contoso.example".toByteArray()) }
        assertEquals(200, signIn.responseCode)
        assertTrue(screen.waitUntil(20_000) { "authorizedHome" in tags() })
        // Home sets up Dana's call agent; once it is there its spinner stops.
        val agents = GlobalContext.get().get<TeamsCallAgentProvider>()
        // The call agent comes from Koin's global container, the same one the app resolves it
        // from.
        assertTrue(screen.waitUntil(20_000) { agents.callAgentFlow.value is AlmerTeamsCallAgent })
        // Home keeps an animation running: frames stop advancing the clock, so closing the scenario
        // finds an idle looper.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun volumeKeysStepTheVolumeUpAndDown() {
        val screen = launch()
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        screen.waitUntil { "startScreen" in tags() }
        val before = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Each press sends a key-down then a key-up on the main thread, as a physical key does.
        fun press(code: Int) = scenario!!.onActivity {
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        press(KeyEvent.KEYCODE_VOLUME_UP)
        // Only the direction is checked (greater, then smaller), so the test holds whatever step
        // size the app uses.
        assertTrue(screen.waitUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) > before })
        val raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        press(KeyEvent.KEYCODE_VOLUME_DOWN)
        assertTrue(screen.waitUntil { audio.getStreamVolume(AudioManager.STREAM_MUSIC) < raised })
    }

    @Test
    fun anUnplugWithAContactConfiguredStartsTheCallDeepLinkThroughTheAppsModules() {
        ConfigurationProviderStandIn.settings = mapOf(
            "whoToCallOnUnplug" to buildJsonObject { put("id", "ari-1"); put("displayName", "Ari Expert / QA"); put("countdownSeconds", 10) },
        )
        assertTrue(app is DorriTixApplication)
        // The sticky battery broadcast reports EXTRA_PLUGGED 0, so anything that reads the current
        // battery state sees no power source.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0))
        app.sendBroadcast(Intent("com.dorritix.deviceagent.ACTION_POWER_DISCONNECTED"))

        // Polls for up to 10 seconds. Each pass sleeps 50 ms, runs the main looper's queued work
        // and checks for a started activity. After a timeout started stays null and the `!!` below
        // throws.
        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity
        }
        // The link names this app's package and reaches the deep-link parser as the unplug source.
        val deeplink = GlobalContext.get().get<DeeplinkParser>().parseOrNull(started!!)
        // The source is found by its value "unplug", not by its enum name.
        assertEquals(Deeplink.StartCall("ari-1", "Ari Expert / QA", false, false, 10, CallSource.entries.first { it.value == "unplug" }), deeplink)
        assertEquals(app.packageName, started.data!!.host)
    }
}
