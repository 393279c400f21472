/*
 * Serializable request shapes as a sealed hierarchy; kotlinx.serialization tells the two cases
 * apart by their SerialName values in its class discriminator.
 */
package com.dorritix.acs.addon.model

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class AddonRequest {

    @Serializable
    @SerialName("connect_code")
    data class ConnectCode(
        val callerName: String,
        val callerEmail: String,
        val meetingUrl: String,
        val meetingSubject: String,
    ) : AddonRequest()

    /**
     * expiryDate uses kotlinx.datetime's default Instant serializer, which writes an ISO-8601
     * string.
     */
    @Serializable
    @SerialName("incoming_code")
    data class IncomingCode(
        val connectCode: String,
        val expiryDate: Instant,
    ) : AddonRequest()
}
