/*
 * Checks how MeetingUrl.Teams parses a link. A meetup-join link yields a percent-decoded meetingId
 * and no shortCode. A meet link yields its code only when the string starts with the link, and it
 * has no meetingId.
 */
package com.dorritix.acs.calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MeetingUrlTest {
    @Test
    fun meetupJoinLinkGivesTheDecodedMeetingId() {
        val url = MeetingUrl.Teams("https://teams.microsoft.com/l/meetup-join/19%3ameeting_abc%40thread.v2/0?context=%7b%7d")
        assertEquals("19:meeting_abc@thread.v2", url.meetingId)
        assertNull(url.shortCode)
    }

    @Test
    fun shortMeetLinkGivesItsCodeOnlyAtTheStart() {
        assertEquals("2741", MeetingUrl.Teams("https://teams.microsoft.com/meet/2741?p=xyz").shortCode)
        assertNull(MeetingUrl.Teams("see https://teams.microsoft.com/meet/2741").shortCode)
        assertNull(MeetingUrl.Teams("https://teams.microsoft.com/meet/2741").meetingId)
    }
}
