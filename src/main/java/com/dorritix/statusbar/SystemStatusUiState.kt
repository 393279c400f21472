package com.dorritix.statusbar

import com.dorritix.statusbar.battery.BatteryState
import com.dorritix.statusbar.bluetooth.BluetoothState
import com.dorritix.statusbar.network.NetworkState
import com.dorritix.statusbar.time.TimeState

/**
 * What the status bar shows: one state of each of the four status view models.
 */
data class SystemStatusUiState(
    val battery: BatteryState,
    val time: TimeState,
    val network: NetworkState,
    val bluetooth: BluetoothState,
)
