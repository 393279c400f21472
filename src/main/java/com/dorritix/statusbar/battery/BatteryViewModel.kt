package com.dorritix.statusbar.battery

import com.dorritix.devicecontrol.monitors.BatteryMonitor
import com.dorritix.realcompose.BaseViewModel

import kotlinx.coroutines.Job

/**
 * Initial state copies the monitor's current level and charging flag at construction.
 */
class BatteryViewModel(
    val batteryMonitor: BatteryMonitor
) : BaseViewModel<BatteryState>(initialState = BatteryState(batteryMonitor.batteryLevel.value,
    batteryMonitor.isBatteryCharging.value)) {

    // Null until the status bar starts tracking; SystemStatusViewModel null-checks it.
    var job: Job? = null


}
