package com.dorritix.msteams

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TeamsMeetingLinksTest {
    @Test
    fun shortMeetLinkCapturesTheMeetingIdWithoutItsQuery() {
        val match = TeamsMeetingLinks.shortMeetRegex.find("join at https://teams.microsoft.com/meet/2741?p=xyz now")
        assertEquals("https://teams.microsoft.com/meet/2741?p=xyz", match?.value)
        assertEquals("2741", match?.groupValues?.get(1))
    }

    @Test
    fun meetupJoinLinkCapturesTheThreadAndNeedsARest() {
        val link = "https://teams.microsoft.com/l/meetup-join/19%3ameeting_abc%40thread.v2/0?context=%7b%7d"
        assertEquals("19%3ameeting_abc%40thread.v2", TeamsMeetingLinks.meetupJoinRegex.find(link)?.groupValues?.get(1))
        assertNull(TeamsMeetingLinks.meetupJoinRegex.find("https://teams.microsoft.com/l/meetup-join/19%3ameeting_abc"))
    }
}
