/*
 * Three outcomes of a meeting check: no meeting, a meeting that needs a guest name, or a meeting
 * joined as user with an optional subject.
 */
package com.dorritix.acs.join

import com.dorritix.acs.calendar.MeetingUrl

sealed interface MeetingScanResult {
    data object NotAMeeting : MeetingScanResult

    data class AskGuestName(val meetingUrl: MeetingUrl.Teams) : MeetingScanResult

    data class JoinAsUser(
        val meetingUrl: MeetingUrl.Teams,
        val subject: String? = null,
    ) : MeetingScanResult
}
