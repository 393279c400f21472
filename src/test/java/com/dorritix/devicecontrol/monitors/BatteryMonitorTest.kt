/*
 * Feeds battery and power broadcasts to BatteryMonitor's receiver, registered here by hand, and
 * checks its level, charging and plugged-in flows. A battery-changed intent with level 21 of scale
 * 50 reads as 42 %, charging and plugged into USB. A later power-disconnected broadcast clears
 * plugged-in but leaves the level.
 */
package com.dorritix.devicecontrol.monitors

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryMonitorTest {
    @Test
    fun followsBatteryAndPowerBroadcasts() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val monitor = BatteryMonitor(context)
        // Registered as the app's module registers it.
        context.registerReceiver(monitor.batteryReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_POWER_CONNECTED)
        })

        // The level is scaled to a percentage: 21 / 50 × 100 = 42.
        context.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 21)
            .putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        // Broadcasts are delivered through the main looper, so idling runs onReceive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(42, monitor.batteryLevel.value)
        assertTrue(monitor.isBatteryCharging.value)
        assertTrue(monitor.isDevicePluggedIn.value)

        context.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        // A disconnect alone clears plugged-in, without any new battery-changed intent.
        assertFalse(monitor.isDevicePluggedIn.value)
        // The disconnect intent carries no level, and the level stays 42.
        assertEquals(42, monitor.batteryLevel.value)
    }
}
