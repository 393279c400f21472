package com.dorritix.acs.system.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The power events of the device, as [PowerEventReceiver][com.dorritix.acs.system.PowerEventReceiver]
 * publishes them once checked.
 */
interface PowerEventRepository {
    val events: SharedFlow<PowerEvent>

    /** Only the [PowerEvent.Unplugged] events of [events]. */
    val unplugEvents: Flow<PowerEvent.Unplugged>

    fun publishEvent(event: PowerEvent)

    /** With the checks disabled, an unplug is never dropped as overlapping a running one. */
    fun setDisableUnplugChecks(disable: Boolean)

    /** True from a published unplug until power is back, unless the checks are disabled. */
    fun isProcessingUnplugEvent(): Boolean
}
