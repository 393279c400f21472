package com.dorritix.statusbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorritix.statusbar.battery.BatteryViewModel
import com.dorritix.statusbar.bluetooth.BluetoothViewModel
import com.dorritix.statusbar.network.NetworkViewModel
import com.dorritix.statusbar.time.TimeViewModel

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class SystemStatusViewModel(
    val batteryViewModel: BatteryViewModel,
    val timeViewModel: TimeViewModel,
    val networkViewModel: NetworkViewModel,
    val bluetoothViewModel: BluetoothViewModel,
) : ViewModel() {


    /**
     * WhileSubscribed(5000) keeps the combined upstream running for five seconds after the last
     * collector leaves, so a quick resubscribe does not restart it. Each real restart runs onStart
     * and onCompletion again. The initial value is built from the four current sub-states, so
     * collectors see real values before combine first emits.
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
    }

    // Runs when collection of the combined state flow ends.
    private fun onStateCompleted() {
    }

}
