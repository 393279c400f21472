/*
 * Turns raw scanned text into one MeetingScanResult, delivered to the screen through a buffered
 * channel. A scan is first parsed as a Teams meeting link. If it is one, a snapshot of the sign-in
 * state decides between asking for a guest name and joining as the user. For a signed-in user, a
 * calendar lookup with a time limit may supply a better link and a subject. The isFindingMeeting
 * flag stays true only while that lookup runs.
 */
package com.dorritix.acs.join

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.diamondedge.logging.logging
import com.dorritix.acs.auth.domain.ObserveIsAuthorizedUseCase
import com.dorritix.acs.calendar.CalendarEvent
import com.dorritix.acs.calendar.FindCalendarEventUseCase
import com.dorritix.acs.calendar.MeetingUrl
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class MeetingScanViewModel(
    private val observeIsAuthorizedUseCase: ObserveIsAuthorizedUseCase,
    private val findCalendarEventUseCase: FindCalendarEventUseCase,
) : ViewModel() {

    private val _isFindingMeeting = MutableStateFlow(false)
    val isFindingMeeting = _isFindingMeeting.asStateFlow()

    /**
     * Unlike a StateFlow, results are not replayed; each one is received by a single collector of
     * the flow.
     */
    private val _results = Channel<MeetingScanResult>(Channel.BUFFERED)
    val results = _results.receiveAsFlow()

    /** Sends the result of a scanned [code] to [results]. */
    fun onCodeScanned(code: String) {
        // Each scan gets its own coroutine, so two quick scans may send their results in either
        // order.
        viewModelScope.launch { _results.send(toScanResult(code)) }
    }

    private suspend fun toScanResult(raw: String): MeetingScanResult {
        val url = MeetingUrl.parseOrNull(raw.trim())
        // Both unparsable text (null) and a non-Teams meeting link end here.
        val teams = url as? MeetingUrl.Teams ?: run {
            log.i { "Scanned code is not a Teams meeting link" }
            return MeetingScanResult.NotAMeeting
        }
        val authSessionRepository = observeIsAuthorizedUseCase.authSessionRepository
        // Signed in only when both a token and an active account are present
        val authorized = combine(
            authSessionRepository.tokenFlow,
            authSessionRepository.activeAccountFlow,
        ) { token, account -> token != null && account != null }
            .flowOn(observeIsAuthorizedUseCase.dispatchers.IO)
            .first()
        if (!authorized) {
            log.i { "Scanned meeting, asking for the guest name" }
            return MeetingScanResult.AskGuestName(teams)
        }

        val match = findCalendarEvent(teams)
        // If the matched event's join link is not a Teams link, the scanned link is kept.
        val teamsLink = match?.joinLinkUrl as? MeetingUrl.Teams ?: teams
        // A subject of only whitespace becomes null.
        val subject = match?.subject?.takeIf { it.isNotBlank() }
        log.i { "Joining scanned meeting as the user, foundInCalendar=${match != null}" }
        return MeetingScanResult.JoinAsUser(teamsLink, subject)
    }

    suspend fun findCalendarEvent(teams: MeetingUrl.Teams): CalendarEvent? {
        _isFindingMeeting.value = true
        return try {
            // A timeout and a missing event both yield null, so the warning below covers either
            // case.
            withTimeoutOrNull(CALENDAR_LOOKUP_TIMEOUT) { findCalendarEventUseCase.execute(teams) }
                ?: run {
                    log.w { "Calendar lookup timed out ($CALENDAR_LOOKUP_TIMEOUT) or event was not found." }
                    null
                }
        } finally {
            // This resets in finally, so the flag also clears on an exception or cancellation.
            _isFindingMeeting.value = false
        }
    }

    private companion object {
        val log = logging()

        val CALENDAR_LOOKUP_TIMEOUT = 5.toDuration(DurationUnit.SECONDS)
    }
}
