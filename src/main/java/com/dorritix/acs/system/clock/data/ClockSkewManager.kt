/*
 * Tracks whether the device clock agrees with a remote time source and publishes the result as a
 * StateFlow. The constructor registers a receiver for time-change broadcasts and starts a loop on
 * the IO scope. Both paths call checkIfClockSkewIsWithinLimits, which asks RemoteTimeProvider for
 * the time, compares it with the local UTC clock and replaces the state. A failed remote lookup
 * only logs a warning, so the previous state stays in place.
 */
package com.dorritix.acs.system.clock.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.diamondedge.logging.logging
import com.dorritix.acs.system.clock.domain.ClockSkewState
import com.dorritix.acs.system.clock.domain.ClockSkewStateProvider
import com.dorritix.acs.system.clock.domain.RemoteTimeProvider
import com.dorritix.coroutines.AppDispatchers
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant
import kotlin.time.Duration.Companion.minutes

class ClockSkewManager(
    dispatchers: AppDispatchers,
    context: Context,
    private val remoteTimeProvider: RemoteTimeProvider
) : ClockSkewStateProvider {

    private val ioScope = CoroutineScope(dispatchers.IO)

    /**
     * The state starts as within limits with no remote time, so consumers see no skew until the
     * first successful check.
     */
    private val _state = MutableStateFlow(ClockSkewState(true, null))

    override val state: StateFlow<ClockSkewState> = _state.asStateFlow()

    init {
        // Re-check the skew whenever the system time is changed
        val filter = IntentFilter(Intent.ACTION_TIME_CHANGED)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // onReceive runs on the main thread, so the network check is launched on the IO
                // scope instead.
                ioScope.launch { checkIfClockSkewIsWithinLimits() }
            }
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // Initial check at construction, then every 5 minutes and on time-change broadcasts.
        ioScope.launch {
            //Schedule clock sync job to check to sync every 5 minutes
            while (isActive) {
                checkIfClockSkewIsWithinLimits()
                delay(5.minutes)
            }
        }
    }

    private suspend fun checkIfClockSkewIsWithinLimits() {
        remoteTimeProvider.getCurrentTimeMillis().onSuccess { remoteMillis ->
            val remoteTime = Instant.fromEpochMilliseconds(remoteMillis)
            val localTime = Instant.fromEpochMilliseconds(Clock.systemUTC().millis())
            // absoluteValue makes a clock that runs ahead count the same as one that runs behind:
            // a remote time of 10:00:00 and a local time of 10:03:00 give a 3-minute skew either
            // way.
            val skew = remoteTime.minus(localTime).absoluteValue
            val isWithinLimit = skew <= ClockSkewStateProvider.MAX_SKEW_TIME
            log.debug { "Local time: $localTime, remote time: $remoteTime, skew: $skew, is within limits: $isWithinLimit" }

            _state.update { ClockSkewState(isWithinLimit, remoteTime) }
        }.onFailure {
            log.warn { "Could not get time from remote provider" }
        }
    }

    companion object {
        val log = logging("ClockSkewManager")
    }
}
