/*
 * Serializable request that pairs a chat type with the members to add to the chat.
 */
package com.dorritix.acs.chat

import com.dorritix.acs.chat.data.ChatMemberRequestApiModel
import com.dorritix.acs.chat.domain.ChatType
import kotlinx.serialization.Serializable

@Serializable
data class CreateChatRequest(val chatType: ChatType, val members: List<ChatMemberRequestApiModel>) {
    init {
        // Construction throws IllegalArgumentException for any chat type other than ONE_ON_ONE or
        // GROUP.
        require(chatType == ChatType.ONE_ON_ONE || chatType == ChatType.GROUP) { "ChatType must be one of oneOnOne or group" }
    }
}
