package com.dorritix.acs.system.clock.domain

import kotlinx.datetime.Instant

/**
 * A null lastKnownRemoteTime is shown as "" when skew is outside limits.
 */
data class ClockSkewState(
    val isClockSkewWithinLimits: Boolean,
    val lastKnownRemoteTime: Instant?
)
