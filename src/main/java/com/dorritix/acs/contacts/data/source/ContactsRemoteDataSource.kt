/*
 * Serves contacts as one paged source of UserContact whose origin is chosen from the app config on
 * every fetch. Organization users and people results are each adapted to UserContact through
 * mapResults, and people are joined with chat partners by CombinedContactsDataSource. The adapted
 * sources are built once at construction, but the choice between them is made per call, so a
 * config change takes effect on the next fetch.
 */
package com.dorritix.acs.contacts.data.source

import com.github.michaelbull.result.Result
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.config.AppConfig.ContactsSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.mappers.mapResults
import com.dorritix.acs.contacts.data.mappers.toUserContact
import com.dorritix.acs.contacts.data.source.people.PeopleRemoteDataSource
import com.dorritix.acs.contacts.domain.model.UserContact
import com.dorritix.acs.contacts.domain.model.UserType
import com.dorritix.acs.groups.data.GroupMembersAccessFilter

/**
 * Chooses where contacts come from based on the configured contactsSource. Every result passes
 * through groupMembersAccessFilter.withFiltering before it is returned.
 */
class ContactsRemoteDataSource(
    organizationUsersSource: OrganizationUsersRemoteDataSource,
    peopleSource: PeopleRemoteDataSource,
    private val appConfigRepository: AppConfigRepository,
    chatRepository: ChatRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    private val groupMembersAccessFilter: GroupMembersAccessFilter
) :
    DataSource<UserContact> {
    /**
     * Wraps the organization source so each fetched user is converted with toUserContact.
     */
    private val organizationUserContactDataSource = organizationUsersSource.mapResults { it.toUserContact() }

    private val peopleUserContactDataSource = peopleSource.mapResults {
        // Every people result becomes a contact typed OrganizationUser, built from its id,
        // principal name and display name in that order.
        UserContact(
            it.id,
            it.userPrincipalName,
            it.displayName,
            UserType.OrganizationUser
        )
    }

    /** The people the user works with, then chat partners whose names are not among them. */
    private val peopleWithChatsDataSource = CombinedContactsDataSource(
        peopleUserContactDataSource,
        listOf(ChatsContactsDataSource(chatRepository, authSessionRepository))
    )

    /**
     * The filter wraps the whole when, so the result of whichever branch runs is filtered.
     */
    override suspend fun fetch(
        query: String?,
        pageLink: String?
    ): Result<Page<UserContact>, Throwable> = groupMembersAccessFilter.withFiltering {
        when (appConfigRepository.getConfig().contactsSource) {
            // Both organization settings share one branch; only OrganizationUsersRemoteDataSource
            // tells them apart, by adding its mail-domain filter for Organization.
            ContactsSource.Organization, ContactsSource.OrganizationAndExternalGuests ->
                organizationUserContactDataSource.fetch(query, pageLink)

            ContactsSource.PeopleWithChats -> peopleWithChatsDataSource.fetch(query, pageLink)
        }
    }
}
