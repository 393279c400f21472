package com.dorritix.acs.contacts.data.source

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.common.DataError
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.config.AppConfig.ChatsSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.source.people.PeopleRemoteDataSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.groups.data.GroupMembersAccessFilter

/**
 * Chooses where contacts come from based on the configured chatsSource. Every result passes
 * through groupMembersAccessFilter.withFiltering before it is returned.
 */
class ContactsRemoteDataSource(
    organizationUsersSource: OrganizationUsersRemoteDataSource,
    peopleSource: PeopleRemoteDataSource,
    private val appConfigRepository: AppConfigRepository,
    private val chatRepository: ChatRepository,
    private val authSessionRepository: DefaultAuthSessionRepository,
    private val groupMembersAccessFilter: GroupMembersAccessFilter
) :
    DataSource<Page<UserContact>> {
    /**
     * A "Guest" userType maps to GuestUser. "Member" and any other value, including an unknown
     * one, map to OrganizationUser.
     */
    private val organizationUserContactDataSource = ChatsContactsDataSource(
        fetch = organizationUsersSource
    ) {
        UserContact(
            it.id,
            it.userPrincipalName,
            it.displayName,
            when (it.userType) {
                "Member" -> UserType.OrganizationUser
                "Guest" -> UserType.GuestUser
                else -> UserType.OrganizationUser  // we can default everything else to OrganizationUser
            }
        )
    }
    /**
     * People results have no user type, so every contact from this source is an OrganizationUser.
     */
    private val peopleUserContactDataSource = ChatsContactsDataSource(
        fetch = peopleSource
    ) {
        UserContact(
            it.id,
            it.userPrincipalName,
            it.displayName,
            UserType.OrganizationUser
        )
    }

    override suspend fun fetch(
        sort: String?,
        filter: String?
    ): Result<Page<UserContact>, DataError> = groupMembersAccessFilter.withFiltering {
        when (appConfigRepository.getConfig().chatsSource) {
            ChatsSource.ChatResources -> {
                // If getChats fails, map passes the error through unchanged.
                val chats = chatRepository.getChats()
                chats.map {
                    // The count is the number of chats, not the number of contacts. For example, 3
                    // chats sharing 5 distinct other members give a count of 3 and 5 items. Null
                    // user ids and the active account are dropped, and a member seen in several
                    // chats is kept once.
                    Page(
                        it.items.size,
                        it.items
                            .flatMap { chat -> chat.members?.map { member -> member.userId } ?: emptyList() }
                            .filterNotNull()
                            .filterNot { id -> id == authSessionRepository.getActiveAccount()?.id }
                            .map { id ->
                                UserContact(
                                    id,
                                    null,
                                    null,
                                    UserType.OrganizationUser
                                )
                            }
                            .distinctBy { contact -> contact.id }
                    )
                }
            }

            ChatsSource.OrganizationUsers -> {
                // Any non-null filter goes to organization users. Only a null filter falls back to
                // people.
                filter?.let {
                    // If query passed is a search query then use organization users source
                    organizationUserContactDataSource.fetch(
                        sort,
                        filter
                    )
                } ?: run {
                    // If no filter passed, use search people source
                    peopleUserContactDataSource.fetch(
                        sort,
                        filter
                    )
                }
            }
        }
    }
}
