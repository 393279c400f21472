/*
 * Deserialized chat member from the API; the JSON key "@odata.type" fills type, and an absent
 * displayName or email defaults to null.
 */
package com.dorritix.acs.chat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatMemberResponseApiModel(
    @SerialName("@odata.type")
    val type: String,

    val roles: List<String>,

    val userId: String,

    val tenantId: String,

    val displayName: String? = null,

    val email: String? = null
)
