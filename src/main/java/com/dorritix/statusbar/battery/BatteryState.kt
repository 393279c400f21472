package com.dorritix.statusbar.battery

import com.dorritix.realcompose.BaseViewState

/**
 * Battery charge in percent (0..100) and whether it is charging.
 */
data class BatteryState(
    val level: Int,
    val isCharging: Boolean,
) : BaseViewState {
    val percentage: Int
        get() = level.coerceIn(0, 100)

    /** The icon step at or below the charge: 95 % shows the 90 % icon. */
    val batteryLevel: BatteryLevel
        get() = BatteryLevel.entries.first { percentage >= it.minPercentage }
}

/** Icon steps of the battery, highest first, each with the lowest charge it stands for. */
enum class BatteryLevel(val minPercentage: Int) {
    FULL(100),
    LEVEL_90(90),
    LEVEL_75(75),
    LEVEL_60(60),
    LEVEL_35(35),
    LEVEL_20(20),
    LEVEL_10(10),
    DEAD(0),
}
