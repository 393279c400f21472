package com.dorritix.acs.system.clock.domain

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.StateFlow

/**
 * Tells whether the device clock is within [MAX_SKEW_TIME] of the remote time.
 */
interface ClockSkewStateProvider {
    val state: StateFlow<ClockSkewState>

    companion object {
        /**
         * The allowed clock skew is nine minutes.
         */
        val MAX_SKEW_TIME: Duration = 9.minutes
    }
}
