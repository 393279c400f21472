/*
 * Loads the user's calendar events and returns the earliest ones whose organizer the app
 * configuration allows. execute reads the events, sorts them by start time and, only if the read
 * succeeded, reads the config and passes both to filterAllowedEvents. A repository failure is
 * passed through unchanged. Because the organizer check runs inside a flow that stops after the
 * requested count, contacts lookups happen only until enough events have passed.
 */
package com.dorritix.acs.calendar

import androidx.annotation.VisibleForTesting
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapBoth
import com.dorritix.acs.common.MsTeamsError
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.config.AppConfig.AllowedMeetingOrganizer
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.domain.ContactsRepository
import com.dorritix.common.Success
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toCollection
import kotlinx.collections.immutable.toImmutableList

class GetCalendarEventsUseCase(
    private val appConfigRepository: AppConfigRepository,
    private val calendarRepository: CalendarRepository,
    private val contactsRepository: ContactsRepository,
) {
    /**
     * Sorting before filtering makes the count keep the earliest allowed events; e.g. with five
     * events and 2 needed, the first two by start time that pass the check are returned.
     */
    suspend fun execute(numberOfElementsNeeded: Int): Result<List<CalendarEvent>, Throwable> = calendarRepository
        .getMyEvents()
        .map { it.sortedBy { calendarEvent -> calendarEvent.start.instant } }
        .mapBoth(
            failure = { Err(it) },
            success = {
                val appConfig = appConfigRepository.getConfig()
                filterAllowedEvents(it, appConfig, numberOfElementsNeeded)
            },
        )

    /**
     * Filters the given [events] based on [appConfig] and outputs at most
     * [numberOfElementsNeeded] elements.
     */
    @VisibleForTesting
    suspend fun filterAllowedEvents(
        events: List<CalendarEvent>,
        appConfig: AppConfig,
        numberOfElementsNeeded: Int,
    ): Result<List<CalendarEvent>, Throwable> = Ok(
        events
            .asFlow()
            .filter { checkOrganizer(it, appConfig.allowedMeetingOrganizer) }
            .take(numberOfElementsNeeded)
            .toCollection(ArrayList())
            .toImmutableList(),
    )

    private suspend fun checkOrganizer(
        event: CalendarEvent,
        allowedMeetingOrganizer: AllowedMeetingOrganizer,
    ): Boolean = when (allowedMeetingOrganizer) {
        AllowedMeetingOrganizer.Any -> true
        // An event the user organizes passes without a lookup; otherwise the organizer's address
        // must give Success from the contacts agent check, and any other result drops the event.
        AllowedMeetingOrganizer.Organization -> if (event.isOrganizer) {
            true
        } else {
            contactsRepository.doesAgentExists(event.organizer.nameAndEmail.address) is Success
        }
    }
}
