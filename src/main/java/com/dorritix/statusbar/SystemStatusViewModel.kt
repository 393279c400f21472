/*
 * Merges the battery, time, network and Bluetooth states of four child view models into one
 * StateFlow of SystemStatusUiState, and ties the children's listeners to the lifetime of that
 * flow. When collection of the combined flow starts, onStateStarted launches or reuses coroutine
 * jobs and registers an observer, receivers and a network callback on the children. When
 * collection ends, onStateCompleted cancels and unregisters them. The children's jobs, fields and
 * _state flows are shared state written from here, so start and teardown must stay paired.
 */
package com.dorritix.statusbar

import android.content.IntentFilter
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorritix.statusbar.battery.BatteryState
import com.dorritix.statusbar.battery.BatteryViewModel
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeState
import com.dorritix.statusbar.time.TimeViewModel

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SystemStatusViewModel(
    val batteryViewModel: BatteryViewModel,
    val timeViewModel: TimeViewModel,
    val networkViewModel: NetworkViewModel,
    val bluetoothViewModel: BluetoothViewModel,
) : ViewModel() {


    /**
     * combine waits for a value from every source, then re-emits whenever any one of them changes.
     * WhileSubscribed(5000) keeps the upstream, and with it every registration made in
     * onStateStarted, alive for five seconds after the last subscriber leaves, so a quick
     * resubscribe does not run onStateCompleted. The initial value reads each child's current
     * state, so subscribers get data before the first combined emission.
     */
    val state: StateFlow<SystemStatusUiState> = combine(
        batteryViewModel.state,
        timeViewModel.state,
        networkViewModel.state,
        bluetoothViewModel.state
    ) { battery, time, network, bluetooth ->
        SystemStatusUiState(
            battery = battery,
            time = time,
            network = network,
            bluetooth = bluetooth
        )
    }
        .onStart { onStateStarted() }
        .onCompletion { onStateCompleted() }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            SystemStatusUiState(
                battery = batteryViewModel.state.value,

                time = timeViewModel.state.value,
                network = networkViewModel.state.value,
                bluetooth = bluetoothViewModel.state.value
            )
        )

    // Runs when the combined state flow starts being collected.
    private fun onStateStarted() {
        val batteryViewModel = this.batteryViewModel
        val monitor = batteryViewModel.batteryMonitor
        val batteryJob = batteryViewModel.job
        // A live battery job is left in place, so repeated starts do not stack collectors; a job
        // that is null or cancelled is replaced.
        if (batteryJob == null || !batteryJob.isActive) {
            batteryViewModel.job =
                combine(
                    monitor.batteryLevel,
                    monitor.isBatteryCharging,
                ) { level, isCharging -> BatteryState(level, isCharging) }
                    .onEach { batteryViewModel._state.value = it }
                    .launchIn(batteryViewModel.viewModelScope)
        }
        val timeViewModel = this.timeViewModel
        val context = timeViewModel.appContext
        TimeViewModel.log.d { "Starting time tracking" }
        val timeTrackingJob = timeViewModel.timeTrackingJob
        if (timeTrackingJob != null && timeTrackingJob.isActive) {
            TimeViewModel.log.d { "Time tracking already active, ignoring..." }
        }
        // The 24-hour setting is re-read on every start, so a change made while nothing was
        // collecting is picked up.
        timeViewModel._state.update { TimeState(DateFormat.is24HourFormat(context)) }
        timeViewModel.timeTrackingJob =
            timeViewModel.viewModelScope.launch { timeViewModel.trackTime() }
        // The false argument observes only timeUri itself, not URIs beneath it.
        context.contentResolver.registerContentObserver(timeViewModel.timeUri, false, timeViewModel.observer)
        val timeReceiver = timeViewModel.receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.TIME_SET")
        intentFilter.addAction("android.intent.action.DATE_CHANGED")
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED")
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED")
        ContextCompat.registerReceiver(context, timeReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        val networkViewModel = this.networkViewModel
        val connectivityManager = networkViewModel.connectivityManager
        // onStateCompleted uses this same close call for teardown, so running it here clears
        // whatever an earlier start left registered before registering again.
        networkViewModel.close()
        val wifiFilter = IntentFilter()
        wifiFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        wifiFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        wifiFilter.addAction("android.net.wifi.RSSI_CHANGED")
        ContextCompat.registerReceiver(
            networkViewModel.appContext,
            networkViewModel.wifiReceiver,
            wifiFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // A SecurityException or IllegalArgumentException is logged and swallowed, so the initial
        // status read below still runs.
        try {
            connectivityManager.registerDefaultNetworkCallback(networkViewModel.networkCallback)
        } catch (e: SecurityException) {
            NetworkViewModel.log.w(e) { "No permission to register network callback" }
        } catch (e: IllegalArgumentException) {
            NetworkViewModel.log.w(e) { "Invalid network callback registration" }
        }
        // The active network is read once, so the status is set before any callback fires; with no
        // active network, null capabilities are passed on.
        val activeNetwork = connectivityManager.activeNetwork
        networkViewModel.currentNetwork = activeNetwork
        val capabilities =
            if (activeNetwork != null) {
                connectivityManager.getNetworkCapabilities(activeNetwork)
            } else {
                null
            }
        networkViewModel.updateConnectivityStatus(capabilities)
        val bluetoothViewModel = this.bluetoothViewModel
        val bluetoothFilter = IntentFilter()
        bluetoothFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
        bluetoothFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
        bluetoothFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED")
        bluetoothFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED")
        bluetoothFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")
        ContextCompat.registerReceiver(
            bluetoothViewModel.appContext,
            bluetoothViewModel.bluetoothReceiver,
            bluetoothFilter,
            ContextCompat.RECEIVER_EXPORTED,
        )
        bluetoothViewModel.updateState()
    }

    // Runs when collection of the combined state flow ends.
    // Undoes onStateStarted: stops the jobs and unregisters the observer, receivers and callback.
    private fun onStateCompleted() {
        // Cancelling leaves the job object set, and the isActive check in onStateStarted then
        // treats it as finished and launches a new one.
        batteryViewModel.job?.cancel()
        timeViewModel.timeTrackingJob?.cancel()
        timeViewModel.appContext.contentResolver.unregisterContentObserver(timeViewModel.observer)
        // runCatching absorbs the IllegalArgumentException that unregisterReceiver throws for a
        // receiver that is not registered, so teardown continues to the later steps.
        runCatching { timeViewModel.appContext.unregisterReceiver(timeViewModel.receiver) }
        networkViewModel.close()
        runCatching { bluetoothViewModel.appContext.unregisterReceiver(bluetoothViewModel.bluetoothReceiver) }
    }

}
