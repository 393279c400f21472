/*
 * Joins the groups search and the group-members search behind one API. getGroups forwards the
 * query with no extra parameters. getGroupMembers asks for one group's members by id and turns
 * them into UserContact values. reset clears the local sources of both repositories.
 */
package com.dorritix.acs.groups.data

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.model.GroupMember

class GroupsRepository(
    private val groupsSearchRepository: GroupsSearchRepository,
    private val groupMembersSearchRepository: GroupMembersSearchRepository
) {

    /**
     * Only the page's items are kept, so any paging data is dropped. Result.map converts only on
     * success, and a failure passes through unchanged. userPrincipalName becomes the contact's
     * email.
     */
    suspend fun getGroupMembers(
        group: Group,
        query: String
    ): Result<List<UserContact>, Throwable> = groupMembersSearchRepository
        .fetch(
            query = query,
            extraParams = group.id
        )
        .map { page ->
            page.items.map { groupMember: GroupMember ->
                UserContact(
                    id = groupMember.id,
                    email = groupMember.userPrincipalName,
                    displayName = groupMember.displayName,
                    userType = when (groupMember.userType) {
                        "Guest" -> UserType.GuestUser
                        "Member" -> UserType.OrganizationUser
                        else -> UserType.OrganizationUser
                    }
                )
            }
        }

    suspend fun getGroups(query: String?): Result<Page<Group>, Throwable> = groupsSearchRepository
        .fetch(query, null)

    /** Forgets the cached teams and members, as after signing out. */
    fun reset() {
        groupsSearchRepository.localDataSource.invalidateCache()
        // The members repository's cachedGroupId is left as it is, but its source is already
        // empty, so the next fetch reloads either way.
        groupMembersSearchRepository.localDataSource.invalidateCache()
    }

}
