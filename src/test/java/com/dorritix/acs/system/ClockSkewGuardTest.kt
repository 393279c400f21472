package com.dorritix.acs.system

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.dorritix.acs.Screen
import com.dorritix.acs.system.clock.data.ClockSkewManager
import com.dorritix.acs.system.clock.data.HttpRemoteTimeProvider
import com.dorritix.acs.system.clock.presentation.ClockSkewViewModel
import com.dorritix.acs.system.clock.ui.ClockSkewGuard
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.BatteryMonitor
import com.dorritix.statusbar.SystemStatusViewModel
import com.dorritix.statusbar.battery.BatteryViewModel
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.compose.SystemStatusProvider
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeViewModel
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.time.Clock
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The clock-skew gate, with the remote time from the stand-in time server. */
@RunWith(RobolectricTestRunner::class)
class ClockSkewGuardTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val standIns = StandIns.start(activity.application)

    @Before
    fun pointTheTimeUrlAtTheStandIn() {
        Settings.Global.putString(activity.contentResolver, HttpRemoteTimeProvider.TIME_URL_SETTING, standIns.server.baseUrl + "/time/now")
    }

    @After
    fun stop() = standIns.stop()

    /** Shows the guard over a "content" text once the manager has the remote time. */
    private fun showGuard(): Screen {
        val context: Context = activity.applicationContext
        val dispatchers = AppDispatchers()
        val manager = ClockSkewManager(dispatchers, context, HttpRemoteTimeProvider(dispatchers, HttpClient(OkHttp), context))
        // SystemStatusProvider takes a SystemStatusViewModel. This one is built from battery,
        // time, network and Bluetooth models on the application context.
        val status = SystemStatusViewModel(
            BatteryViewModel(BatteryMonitor(context)),
            TimeViewModel(context),
            NetworkViewModel(context, context.getSystemService(WifiManager::class.java), context.getSystemService(ConnectivityManager::class.java)!!),
            BluetoothViewModel(context, BluetoothAdapter.getDefaultAdapter()),
        )
        activity.setContent {
            SystemStatusProvider(status) {
                ClockSkewGuard(ClockSkewViewModel(manager, dispatchers)) { Text("content", Modifier.testTag("content")) }
            }
        }
        val screen = Screen(activity)
        // Waiting on the manager's state ensures the skew comparison has its data before any test
        // inspects the screen's tags.
        assertTrue(screen.waitUntil { manager.state.value.lastKnownRemoteTime != null })
        return screen
    }

    @Test
    fun skewedRemoteTimeShowsTheErrorWhoseButtonOpensTheDateSettings() {
        // The server's clock runs 30 minutes ahead of the device's UTC clock, which this test
        // expects to exceed the allowed skew.
        standIns.server.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(30))
        val screen = showGuard()

        // Inside the lambda, tags() reads the screen's current tags, so the wait ends once the
        // error screen is composed.
        assertTrue(screen.waitUntil { "clockSkewError" in tags() })
        assertTrue("content" !in screen.tags())
        screen.click("UPDATE CLOCK")
        // nextStartedActivity is the intent the button started, and it must target the date
        // settings.
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun remoteTimeWithinLimitsShowsTheContent() {
        // An 8-minute lead is expected to stay within the limit, so the guard lets the content
        // through.
        standIns.server.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(8))
        val screen = showGuard()

        assertTrue(screen.waitUntil { "content" in tags() })
        assertTrue("clockSkewError" !in screen.tags())
    }
}
