/*
 * Drives the three status-bar view models under Robolectric by changing shadowed system services
 * and then calling each model's receiver, network callback or settings observer directly, so no
 * broadcast has to be sent and no looper has to run. After each change the test reads
 * currentState. The network test covers connection type, internet access and Wi-Fi bars, the
 * Bluetooth test covers the enabled and discovering flags, and the clock test covers the
 * 12/24-hour setting. Order matters: the shadow state is set first, and only then is the callback
 * invoked that makes the model read it again.
 */
package com.dorritix.statusbar

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.network.ConnectionType
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.network.wifiBars
import com.dorritix.statusbar.time.TimeViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class StatusBarViewModelsTest {
    /**
     * All three tests share this application context, and each one builds its own model from it.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun networkFollowsTheActiveNetworksTransportInternetAndSignal() {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = context.getSystemService(WifiManager::class.java)
        val model = NetworkViewModel(context, wifi, connectivity)
        // The same Network object is given capabilities below and later passed to
        // onCapabilitiesChanged and onLost, so the model sees one consistent network.
        val network = connectivity.activeNetwork!!
        // An RSSI of -50 is stored before the receiver fires; the assertion below expects it to
        // become 3 bars.
        val wifiInfo = ShadowWifiInfo.newInstance().also { shadowOf(it).setRssi(-50) }
        shadowOf(wifi).setConnectionInfo(wifiInfo)
        val onWifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        // The capabilities live only on the shadow until the model reads them in the next line's
        // onReceive.
        shadowOf(connectivity).setNetworkCapabilities(network, onWifi)
        // Calling onReceive directly makes the model read the state again without registering a
        // receiver or sending a broadcast.
        model.wifiReceiver.onReceive(context, Intent(WifiManager.RSSI_CHANGED_ACTION))
        assertEquals(ConnectionType.WIFI, model.currentState.connectionType)
        assertEquals(true, model.currentState.hasInternetConnection)
        // With the WIFI transport plus INTERNET and VALIDATED, the test expects type WIFI,
        // internet true and 3 bars.
        assertEquals(3, model.currentState.wifiBars)

        // Not validated: on Wi-Fi without internet; Ethernet wins over Wi-Fi.
        shadowOf(onWifi).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // A different Wi-Fi action also triggers a fresh read; with VALIDATED gone, INTERNET alone
        // is expected to count as no internet.
        model.wifiReceiver.onReceive(context, Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        assertEquals(false, model.currentState.hasInternetConnection)
        shadowOf(onWifi).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        // The capabilities now carry both WIFI and ETHERNET; the expected ETHERNET type and null
        // bars show that bars are reported only for a Wi-Fi connection.
        model.networkCallback.onCapabilitiesChanged(network, onWifi)
        assertEquals(ConnectionType.ETHERNET, model.currentState.connectionType)
        assertEquals(null, model.currentState.wifiBars)
        // Losing the same network is expected to drop the type to NONE.
        model.networkCallback.onLost(network)
        assertEquals(ConnectionType.NONE, model.currentState.connectionType)
    }

    @Test
    fun bluetoothFollowsTheAdapter() {
        // The adapter is shadowed, so setEnabled on its shadow changes what the adapter reports to
        // the model.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val model = BluetoothViewModel(context, adapter)
        shadowOf(adapter).setEnabled(true)
        // Discovery is started on an adapter that is already enabled, so the model is expected to
        // report isDiscovering as true.
        adapter.startDiscovery()
        model.bluetoothReceiver.onReceive(context, Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        assertEquals(true, model.currentState.isEnabled)
        assertEquals(true, model.currentState.isDiscovering)

        // After the adapter is disabled, only isEnabled is checked.
        shadowOf(adapter).setEnabled(false)
        model.bluetoothReceiver.onReceive(context, Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        assertEquals(false, model.currentState.isEnabled)
    }

    @Test
    fun clockFollowsThe24HourSetting() {
        // The setting is written before the model exists, so the model's first read sees 12-hour
        // mode; the later change reaches it only through observer.onChange.
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "12")
        val model = TimeViewModel(context)
        assertEquals(false, model.currentState.is24Hour)
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "24")
        model.observer.onChange(false)
        assertEquals(true, model.currentState.is24Hour)
        // In 24-hour mode the formatted time is expected to be five characters long, such as
        // 09:30.
        assertEquals(5, model.currentState.formattedTimeString.length)
    }
}
