package com.dorritix.acs.calendar

import com.diamondedge.logging.logging
import com.github.michaelbull.result.get
import com.github.michaelbull.result.mapError
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.datetime.Clock

class FindCalendarEventUseCase(private val calendarRepository: CalendarRepository) {
    /**
     * Returns null when the calendar can't be read, nothing matches, or the matches resolve to
     * more than one distinct event.
     */
    suspend fun execute(identifyingLink: MeetingUrl.Teams): CalendarEvent? {
        // Reads the events starting one day back.
        val myEvents = calendarRepository.getMyEvents(Clock.System.now() - 1.toDuration(DurationUnit.DAYS)).mapError {
            log.warn(it) { "Could not read the calendar to find the meeting" }
        }.get() ?: return null

        // Only a single matching event is returned; several different matches give null.
        return myEvents
            .filter { event ->
                val calendarEventUrl =
                    (event.joinLinkUrl as? MeetingUrl.Teams)?.let {
                        // An event link with a meeting id never matches a request link that has
                        // none.
                        if (it.meetingId != null) {
                            it.meetingId == identifyingLink.meetingId
                        } else {
                            // Without a meeting id the links are compared without their query parameters
                            it.url.substringBefore('?') == identifyingLink.url.substringBefore('?')
                        }
                    } ?: false

                // Fallback: links are removed from the body first, so a short code inside a URL
                // doesn't count. Whitespace is dropped, so a code broken across spaces or lines
                // still matches.
                calendarEventUrl || (
                    identifyingLink.shortCode != null && event.body.content
                        .replace(linkRegex, "")
                        .filterNot { it.isWhitespace() }
                        .contains(identifyingLink.shortCode)
                )
            }
            // distinctBy compares the computed keys instead of the equality of the objects.
            .distinctBy {
                (it.joinLinkUrl as? MeetingUrl.Teams)?.meetingId ?: it.joinLinkUrl
            }
            .singleOrNull()
    }

    companion object {
        private val log = logging()

        // Matches http and https links.
        private val linkRegex = Regex("https?://[^\\s\"'<>]+")
    }
}
