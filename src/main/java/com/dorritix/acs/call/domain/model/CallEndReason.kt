package com.dorritix.acs.call.domain.model

import androidx.annotation.Keep

@Keep
enum class CallEndReason {
    /** Failed to connect with the provided contact info. */
    ContactNotAvailable,

    /** Call ended due to local hang-up. */
    UserHungUp,

    /** A network error has occurred during an ongoing call. */
    NetworkError,

    /** Call denied due to an invalid token. */
    NoAccessOrInvalidToken,

    /** Call denied by the callee because the caller is anonymous. */
    AnonymousJoinBlocked,

    /** Unknown reason. */
    Other;

    /**
     * This empty companion lets extension functions be declared on CallEndReason.Companion.
     */
    companion object
}
