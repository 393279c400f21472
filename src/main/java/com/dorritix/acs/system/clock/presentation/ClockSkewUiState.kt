package com.dorritix.acs.system.clock.presentation

/**
 * Screen state for the clock check: WithinLimits, or OutOfSync with both times.
 */
sealed interface ClockSkewUiState {
    /**
     * There is one shared instance, and equality is by type only, so any WithinLimits matches it.
     */
    data object WithinLimits : ClockSkewUiState

    /**
     * Both times are carried as ready-made strings for the error screen. Two states with identical
     * text compare equal.
     */
    data class OutOfSync(val localTime: String, val remoteTime: String) : ClockSkewUiState
}
