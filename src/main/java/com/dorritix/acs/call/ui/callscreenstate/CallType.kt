/*
 * Distinguishes outgoing, incoming, lobby and meeting calls; @Keep preserves these names from
 * shrinking.
 */
package com.dorritix.acs.call.ui.callscreenstate

import androidx.annotation.Keep

@Keep
sealed class CallType {
    @Keep
    data object Outgoing : CallType()

    @Keep
    data object Incoming : CallType()

    @Keep
    data object IncomingFromLobby : CallType()

    /**
     * Meeting id may be null; the link is always present.
     */
    @Keep
    data class Meeting(val id: String?, val joinedMeetingLink: String, val isOrganizer: Boolean) : CallType()
}
