/*
 * Maps Graph's chat type strings to enum values for kotlinx serialization.
 */
package com.dorritix.acs.chat.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A Graph chat's `chatType`. */
@Serializable
enum class ChatType {
    @SerialName("group") GROUP,
    @SerialName("oneOnOne") ONE_ON_ONE,
    @SerialName("meeting") MEETING,
}
