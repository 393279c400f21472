package com.dorritix.acs.system.clock.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorritix.acs.system.clock.domain.ClockSkewStateProvider
import com.dorritix.coroutines.AppDispatchers
import java.time.Clock

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Handles the UI logic for showing clock skew information to the user.
 */
class ClockSkewViewModel(
    provider: ClockSkewStateProvider,
    dispatchers: AppDispatchers,
) : ViewModel() {

    // Lazy as we don't really need it until (and unless) the warning is shown.
    // Produces 24-hour time, then two-digit day and month and a four-digit year. The zone is
    // fixed to the system default at creation, so a later zone change is not picked up.
    private val formatter by lazy {
        DateTimeFormatter.ofPattern("HH:mm:ss dd.MM.yyyy").withZone(ZoneId.systemDefault())
    }

    /**
     * Starts as WithinLimits so no warning shows before the provider emits. WhileSubscribed()
     * stops collecting the provider as soon as the last subscriber leaves.
     */
    val state = provider.state
        .map {
            when {
                it.isClockSkewWithinLimits -> ClockSkewUiState.WithinLimits
                else -> {
                    // Read at emission time, so it reflects the moment the skew was reported.
                    val currentTime = formatter.format(Clock.systemUTC().instant())
                    val remoteTime = it.lastKnownRemoteTime?.let { time -> formatter.format(java.time.Instant.ofEpochMilli(time.toEpochMilliseconds())) }
                    // A missing remote time is shown as an empty string.
                    ClockSkewUiState.OutOfSync(currentTime, remoteTime ?: "")
                }
            }
        }
        .flowOn(dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ClockSkewUiState.WithinLimits)
}
