/*
 * Pairs a Presence with a Duration; equality and hashing cover both.
 */
package com.dorritix.acs.user.domain.model

import kotlin.time.Duration

data class PresenceWithExpirationDuration(
    val presence: Presence,
    val expirationDuration: Duration,
)
