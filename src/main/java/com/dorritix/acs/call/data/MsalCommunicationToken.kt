/*
 * Decoded exchange reply; expiresOn is text that is later parsed into an Instant.
 */
package com.dorritix.acs.call.data

import kotlinx.serialization.Serializable

@Serializable
data class MsalCommunicationToken(
    val token: String,
    val expiresOn: String,
)
