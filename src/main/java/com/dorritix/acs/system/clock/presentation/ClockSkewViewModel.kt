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
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char
import kotlinx.datetime.Instant
import kotlinx.datetime.toLocalDateTime

/**
 * Handles the UI logic for showing clock skew information to the user.
 */
class ClockSkewViewModel(
    provider: ClockSkewStateProvider,
    dispatchers: AppDispatchers,
) : ViewModel() {

    // Lazy as we don't really need it until (and unless) the warning is shown.
    private val formatter by lazy {
        LocalDateTime.Format {
            monthName(MonthNames.ENGLISH_FULL) // "October"
            char(' ')
            dayOfMonth()                       // "3"
            chars(", ")
            hour()                             // "18"
            char(':')
            minute()                           // 00-59, always two digits
        }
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
                    // The warning still shows when no remote time is known, with "..." in place of
                    // the time. The time is converted in the device's current default zone each
                    // time state changes.
                    val zone = TimeZone.currentSystemDefault()
                    ClockSkewUiState.OutOfSync(
                        localTime = Instant.fromEpochMilliseconds(Clock.systemUTC().millis()).toLocalDateTime(zone).format(formatter),
                        remoteTime = it.lastKnownRemoteTime
                            ?.toLocalDateTime(zone)
                            ?.format(formatter)
                            ?: "...",
                    )
                }
            }
        }
        .flowOn(dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ClockSkewUiState.WithinLimits)
}
