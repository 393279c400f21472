/*
 * Exchange request body, sending the Teams identity token as JSON field accessToken.
 */
package com.dorritix.acs.call.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AzureCommunicationTokenReq(
    @SerialName("accessToken")
    val teamsIdentityToken: String,
)
