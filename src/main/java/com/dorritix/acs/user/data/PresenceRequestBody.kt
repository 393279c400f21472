/*
 * Serializable presence request body, with session, availability, activity and expiration duration
 * all held as strings.
 */
package com.dorritix.acs.user.data

import kotlinx.serialization.Serializable

@Serializable
data class PresenceRequestBody(
    val sessionId: String,
    val availability: String,
    val activity: String,
    val expirationDuration: String,
)
