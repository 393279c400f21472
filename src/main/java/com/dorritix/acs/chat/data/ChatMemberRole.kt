package com.dorritix.acs.chat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A chat member's role as Graph names it. */
@Serializable
enum class ChatMemberRole {
    @SerialName("owner") OWNER,
    @SerialName("guest") GUEST,
}
