/*
 * Tests `InternetGuard` on an activity with no active network. The guard shows its gate in place
 * of the content. The gate's button opens the system Wi-Fi settings, and the content appears once
 * the connectivity callbacks report a network.
 */
package com.dorritix.acs.internet

import android.net.ConnectivityManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.dorritix.acs.Screen
import com.dorritix.networking.NetworkManager
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InternetGuardTest {
    @Test
    fun offlineShowsTheGateWhoseButtonOpensWifiSettingsUntilANetworkComes() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)!!
        // The network is taken before it is marked inactive, so it can be reported as available
        // again later.
        val network = connectivity.activeNetwork!!
        // Marks the default network as inactive, which makes the device look offline.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        val model = InternetViewModel(NetworkManager(activity, HttpClient(OkHttp), Dispatchers.IO), InternetState(true, true))
        activity.setContent { InternetGuard(model) { Text("content", Modifier.testTag("content")) } }
        val screen = Screen(activity)

        // `waitUntil` returns true once the gate's test tag appears.
        assertTrue(screen.waitUntil { "internetGuard" in tags() })
        // Neither the configuration app nor the training app is installed: the system's Wi-Fi settings open.
        screen.click("GET CONNECTED")
        // The click must have started the Wi-Fi settings activity, which the shadow records as the
        // next started activity.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Tells each registered network callback that the network is available, as the system
        // would when a connection comes.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
        assertTrue(screen.waitUntil { "content" in tags() })
    }
}
