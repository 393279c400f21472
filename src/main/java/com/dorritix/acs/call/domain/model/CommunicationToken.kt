package com.dorritix.acs.call.domain.model

import java.time.Clock
import kotlinx.datetime.Instant

sealed class CommunicationToken {
    abstract val token: String
    abstract val expiresOn: Instant

    data class ACS(override val token: String, override val expiresOn: Instant) :
        CommunicationToken()

    data class Teams(override val token: String, override val expiresOn: Instant) :
        CommunicationToken()

    /**
     * A token whose expiresOn equals the current UTC instant already counts as expired. The clock
     * is read on every call.
     */
    fun isExpired(): Boolean {
        val utc = Clock.systemUTC().instant()
        return expiresOn <= Instant.fromEpochSeconds(utc.epochSecond, utc.nano)
    }
}
