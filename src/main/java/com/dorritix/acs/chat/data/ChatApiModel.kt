/*
 * Serializable chat record with an id that satisfies AzureObject, a chat type, an optional
 * viewpoint, and members that default to an empty list.
 */
package com.dorritix.acs.chat.data

import com.dorritix.acs.chat.data.model.Viewpoint
import com.dorritix.acs.chat.domain.ChatType
import com.dorritix.acs.contacts.domain.model.AzureObject
import kotlinx.serialization.Serializable

@Serializable
data class ChatApiModel(
    override val id: String,
    val chatType: ChatType,
    val viewpoint: Viewpoint?,
    val members: List<ChatMemberResponseApiModel> = emptyList()
) : AzureObject
