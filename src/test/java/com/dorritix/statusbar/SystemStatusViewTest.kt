/*
 * Renders SystemStatusView with Compose inside a Robolectric ComponentActivity and checks the
 * Android views it exposes by id: the battery text, the clock text and the Bluetooth icon's
 * content description. A SystemStatusViewModel built from the four child models reaches the
 * composable through SystemStatusProvider. Here the Bluetooth change arrives as a real broadcast,
 * so the main looper has to be idled after each change before the views are read.
 */
package com.dorritix.statusbar

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import com.dorritix.acs.R
import com.dorritix.devicecontrol.monitors.BatteryMonitor
import com.dorritix.statusbar.battery.BatteryViewModel
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.compose.SystemStatusProvider
import com.dorritix.statusbar.compose.SystemStatusView
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SystemStatusViewTest {
    @Test
    fun showsTheDeviceStateAndFollowsBluetooth() {
        // setup() takes the activity through create, start and resume, so setContent attaches to a
        // live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val context: Context = activity.applicationContext
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth is enabled before the model is built, so the first rendered icon is expected
        // to show the on state.
        shadowOf(adapter).setEnabled(true)
        val model = SystemStatusViewModel(
            BatteryViewModel(BatteryMonitor(context)),
            TimeViewModel(context),
            NetworkViewModel(context, context.getSystemService(WifiManager::class.java), context.getSystemService(ConnectivityManager::class.java)!!),
            BluetoothViewModel(context, adapter),
        )
        activity.setContent { SystemStatusProvider(model) { Box { SystemStatusView() } } }
        val looper = shadowOf(Looper.getMainLooper())
        // Idling runs the pending composition and any main-thread registration before the views
        // are looked up.
        looper.idle()
        // requireViewById throws when the id is missing, so an absent view fails the test rather
        // than producing null.
        fun <T : View> find(id: Int): T = activity.window.decorView.requireViewById<T>(id)
        assertEquals("100 %", find<TextView>(R.id.batteryPercentage).text)
        // The time is compared with the model's own formatted string, so the check does not depend
        // on the current clock.
        assertEquals(model.timeViewModel.currentState.formattedTimeString, find<TextView>(R.id.time).text)
        assertEquals(context.getString(R.string.libs_status_bar_bluetooth_on), find<ImageView>(R.id.bluetoothIcon).contentDescription)

        shadowOf(adapter).setEnabled(false)
        // This broadcast changes the icon only if the model's receiver is registered with the
        // context; the following idle delivers it and recomposes the view.
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        looper.idle()
        assertEquals(context.getString(R.string.libs_status_bar_bluetooth_off), find<ImageView>(R.id.bluetoothIcon).contentDescription)
    }
}
