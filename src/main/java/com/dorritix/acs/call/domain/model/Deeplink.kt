/*
 * Describes a link that either starts a call or joins a Teams meeting. targetId yields the callee
 * id or the meeting URL, and markHandled returns a copy with handled set to true, leaving the
 * receiver unchanged.
 */
package com.dorritix.acs.call.domain.model

import com.dorritix.acs.calendar.MeetingUrl

sealed interface Deeplink {

    val targetId: String
    val closeAppAfterCall: Boolean
    val handled: Boolean

    fun markHandled(): Deeplink

    data class StartCall(
        val calleeId: String,
        val calleeName: String,
        override val closeAppAfterCall: Boolean,
        override val handled: Boolean,
        val countdownSeconds: Int,
        val source: CallSource
    ) : Deeplink {

        override val targetId get() =calleeId

        override fun markHandled() = copy(handled = true)
    }

    data class JoinMeeting(
        val meetingUrl: MeetingUrl.Teams,
        val subject: String?,
        override val closeAppAfterCall: Boolean,
        override val handled: Boolean
    ) : Deeplink {

        override val targetId  get() =meetingUrl.url

        override fun markHandled() = copy(handled = true)
    }
}
