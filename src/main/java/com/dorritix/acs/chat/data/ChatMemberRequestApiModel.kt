/*
 * Builds the JSON body for adding a chat member: an OData type tag, the roles, and a user
 * reference, serialized under the OData key names.
 */
package com.dorritix.acs.chat.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatMemberRequestApiModel(
    @SerialName("@odata.type")
    val type: String,
    val roles: List<ChatMemberRole>,
    @SerialName("user@odata.bind")
    val userId: String
) {
    /**
     * Fills in the member type tag, so callers give only the roles and the user reference.
     */
    constructor(roles: List<ChatMemberRole>, userId: String) : this("#microsoft.graph.aadUserConversationMember", roles, userId)

    companion object {
        fun create(userId: String, roles: List<ChatMemberRole>): ChatMemberRequestApiModel {
            // Wraps the bare user id in a Graph v1.0 users URL, the form the bind key expects.
            return ChatMemberRequestApiModel(roles, "https://graph.microsoft.com/v1.0/users('$userId')")
        }
    }
}
