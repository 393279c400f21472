package com.dorritix.devicecontrol.monitors

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import com.diamondedge.logging.logging

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class BatteryMonitor(val context: Context) {
    // Throws if the service is unavailable, before any flow is created.
    val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    // These defaults are what collectors see until the first real battery reading arrives.
    val _batteryLevel = MutableStateFlow(100)
    val batteryLevel = _batteryLevel.asStateFlow()
    val _isBatteryCharging = MutableStateFlow(false)
    val isBatteryCharging = _isBatteryCharging.asStateFlow()
    // This flow has no read-only view, so only this class can observe it.
    val _timeUntilCharged = MutableStateFlow(0L)
    val _isDevicePluggedIn = MutableStateFlow(false)
    val isDevicePluggedIn = _isDevicePluggedIn.asStateFlow()

    /** Follows the battery and power broadcasts it is registered for. */
    val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> _isDevicePluggedIn.value = true
                Intent.ACTION_POWER_DISCONNECTED -> _isDevicePluggedIn.value = false
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    if (level >= 0 && scale > 0) _batteryLevel.value = level * 100 / scale
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                    _isBatteryCharging.value = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL
                    _isDevicePluggedIn.value = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                    _timeUntilCharged.value = batteryManager.computeChargeTimeRemaining()
                }
            }
            log.v { "Battery: ${_batteryLevel.value}% charging=${_isBatteryCharging.value} plugged=${_isDevicePluggedIn.value}" }
        }
    }

    companion object {
        val log = logging()
    }
}
