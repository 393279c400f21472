/*
 * Fetches the signed-in user's calendar events for a time window from the Graph calendarView
 * endpoint. A token is obtained first, and without one the call returns Err(NotFound) before any
 * request. The request outcome is captured as a kotlin.Result, decoded by bodyOrError into a list
 * of CalendarEvent with failures logged, then filtered to meeting-like events.
 */
package com.dorritix.acs.calendar

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onFailure
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.data.bodyOrError

import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse

import java.util.concurrent.CancellationException

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

class CalendarRepository(
    val client: HttpClient,
    val authConfigRepository: DefaultAuthConfigRepository,
    val authSessionRepository: DefaultAuthSessionRepository
) {
    companion object {
        /**
         * One logger shared by every instance.
         */
        val log = logging()
    }

    /**
     * Defaults: with now at 10:00, start is 09:45 and end is 09:45 seven days later, returning at
     * most 56 events.
     */
    suspend fun getMyEvents(start: Instant = Clock.System.now().minus(15.toDuration(DurationUnit.MINUTES)), end: Instant = start.plus(7.toDuration(DurationUnit.DAYS)), top: Int = 56): Result<List<CalendarEvent>, Throwable> {
        val accessToken = authSessionRepository.getOrRefreshToken()?.token ?: return Err(
            NotFound(null, null)
        )
        // Cancellation is rethrown, any other failure is handed on as a failed result
        val response: kotlin.Result<HttpResponse> = try {
            // The escaped dollar signs send literal OData $top, $filter and $select parameters,
            // excluding cancelled events and limiting the returned fields.
            kotlin.Result.success(
                client.get("${authConfigRepository.getGraphUrl()}/me/calendar/calendarView?startDateTime=${start}&endDateTime=${end}&\$top=$top&\$filter=isCancelled eq false&\$select=id,reminderMinutesBeforeStart,isReminderOn,hasAttachments,subject,isAllDay,isOrganizer,responseStatus,start,end,organizer,attendees,recurrence,onlineMeeting,body,location") {
                    bearerAuth(accessToken)
                }
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            kotlin.Result.failure(e)
        }
        val result = response.bodyOrError(
            ListApiModel.serializer(CalendarEvent.serializer())
        ).onFailure { log.e(it) { "Error getting calendar events" } }
        // Keeps events with a join link, and drops those the user organizes when they have no
        // attendees.
        return result.map { apiList ->
            apiList.value.filter { it.joinLinkUrl != null && (!it.isOrganizer || it.attendees.isNotEmpty()) }
        }
    }
}
