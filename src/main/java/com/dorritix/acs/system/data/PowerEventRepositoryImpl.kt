/*
 * Publishes power events to subscribers and remembers whether the most recent one was an unplug.
 * publishEvent both updates that flag and emits the event, and isProcessingUnplugEvent combines
 * the flag with a switch that can turn unplug checks off.
 */
package com.dorritix.acs.system.data

import com.dorritix.acs.system.domain.PowerEvent
import com.dorritix.acs.system.domain.PowerEventRepository

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance

internal class PowerEventRepositoryImpl : PowerEventRepository {

    /**
     * With no replay, a subscriber sees only events published after it subscribed. DROP_OLDEST
     * lets tryEmit succeed without suspending even when a subscriber is slow.
     */
    private val _events = MutableSharedFlow<PowerEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override val events = _events.asSharedFlow()

    override val unplugEvents = events.filterIsInstance<PowerEvent.Unplugged>()

    private val disableUnplugChecks = AtomicBoolean(false)
    private val unplugged = AtomicBoolean(false)

    override fun publishEvent(event: PowerEvent) {
        // Any event other than Unplugged clears the flag, so it tracks only the latest event.
        unplugged.set(event is PowerEvent.Unplugged)
        _events.tryEmit(event)
    }

    override fun setDisableUnplugChecks(disable: Boolean) = disableUnplugChecks.set(disable)

    /**
     * True only while the latest event is an unplug and checks have not been disabled.
     */
    override fun isProcessingUnplugEvent() = unplugged.get() && !disableUnplugChecks.get()
}
