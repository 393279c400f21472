package com.dorritix.acs.groups.data.source

import com.dorritix.acs.groups.model.GroupMember

/** A group member as the members source hands it on: the fields of [GroupMember]. */
data class GroupMemberDto(
    val id: String,
    val displayName: String,
    val userPrincipalName: String,
    val userType: String?,
) {
    fun asModel() = GroupMember(id, displayName, userPrincipalName, userType)

    companion object {
        fun fromModel(member: GroupMember) =
            GroupMemberDto(member.id, member.displayName, member.userPrincipalName, member.userType)
    }
}
