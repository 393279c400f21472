package com.dorritix.acs.call.ui

/**
 * How the CallScreen is ringing.
 */
enum class RingingMode {
    INCOMING,

    INCOMING_FROM_LOBBY,

    OUTGOING,

    /**
     * Not ringing at all; the other three values are all ringing modes.
     */
    NOT_RINGING
}
