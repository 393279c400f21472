/*
 * Sorts meeting links into Teams and Zoom variants. parseOrNull prefers a Teams join link, then a
 * Teams short link, then a Zoom link, and returns null when none is found.
 */
package com.dorritix.acs.calendar

import com.dorritix.msteams.TeamsMeetingLinks
import java.net.URLDecoder

sealed class MeetingUrl {
    abstract val url: String

    data class Teams(override val url: String) : MeetingUrl() {
        /**
         * Group 1 of the join pattern, URL-decoded; null when the url is not a join link.
         */
        val meetingId =
            TeamsMeetingLinks.meetupJoinRegex
                .find(url)
                ?.groupValues
                ?.get(1)
                ?.let { URLDecoder.decode(it, "UTF-8") }
        /**
         * matchAt with index 0 requires the short pattern at the very start of url, so any leading
         * text gives null.
         */
        val shortCode = TeamsMeetingLinks.shortMeetRegex.matchAt(url, 0)?.groupValues?.get(1)
    }

    data class Zoom(override val url: String) : MeetingUrl()

    companion object {
        val zoomMeetingRegex =
            Regex("https://[\\w-]*\\.?zoom.us/(j|my)/[\\w?=-\\\\.]+(?:&amp;from=[\\w\\-]+)?")

        /** The first Teams meeting link in [text] (a join link, else a short meet link), else a Zoom link. */
        fun parseOrNull(text: String): MeetingUrl? =
            (TeamsMeetingLinks.meetupJoinRegex.find(text) ?: TeamsMeetingLinks.shortMeetRegex.find(text))
                ?.let { Teams(it.value) }
                ?: zoomMeetingRegex.find(text)?.let { Zoom(it.value) }
    }
}
