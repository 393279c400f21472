/*
 * A meeting call target, addressed by URL and shown by subject.
 */
package com.dorritix.acs.call.domain.model

import com.dorritix.acs.calendar.MeetingUrl

data class Meeting(
    val meetingUrl: MeetingUrl,
    val subject: String,
) : CallTarget {
    override val displayName: String = subject
}
