/*
 * Builds the contacts and teams repositories for tests the way the app joins them, all over one
 * signed-in session. A single remote source of group members feeds both the allowed-teams and
 * denied-teams repositories, and the access filter built on them is passed to both the contacts
 * remote source and the group-member search. That way contact lists and team-member lists apply
 * the same allow and deny rules. Call history goes to a SQLite database opened through the Android
 * driver.
 */
package com.dorritix.acs.contacts

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.dorritix.acs.chat.ChatRepository
import com.dorritix.acs.collaborate.DatabaseImpl
import com.dorritix.acs.contacts.data.OrganizationUsersRepository
import com.dorritix.acs.contacts.data.PeopleApiModel
import com.dorritix.acs.contacts.data.source.ContactsLocalDataSource
import com.dorritix.acs.contacts.data.source.ContactsRemoteDataSource
import com.dorritix.acs.contacts.data.source.OrganizationUsersRemoteDataSource
import com.dorritix.acs.contacts.data.source.people.PeopleRemoteDataSource
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.groups.data.BlacklistedGroupsRepository
import com.dorritix.acs.groups.data.GroupMembersAccessFilter
import com.dorritix.acs.groups.data.GroupMembersSearchRepository
import com.dorritix.acs.groups.data.GroupsRepository
import com.dorritix.acs.groups.data.GroupsSearchRepository
import com.dorritix.acs.groups.data.WhitelistedGroupsRepository
import com.dorritix.acs.groups.data.source.GroupMembersLocalDataSource
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.data.source.GroupsLocalDataSource
import com.dorritix.acs.groups.data.source.GroupsRemoteDataSource
import com.dorritix.acs.groups.model.Group
import com.dorritix.acs.groups.model.GroupMember
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

/** The contacts and teams repositories joined as the app's modules join them, for [s]. */
@OptIn(ExperimentalTime::class)
class Directory(s: SignedIn, client: HttpClient = s.client) {
    /**
     * A null database name makes the Android driver open an in-memory SQLite database, so call
     * history starts empty in every `Directory`.
     */
    val driver = AndroidSqliteDriver(DatabaseImpl.Schema, s.app, null)
    /**
     * This one chat repository is given to the contacts repository and to its remote source.
     */
    val chats = ChatRepository(s.client, s.authConfig, s.session)
    /**
     * The one source of group members that the allowed list, the denied list and the member search
     * all use.
     */
    private val members = GroupMembersRemoteDataSource(s.authConfig, s.session, s.appConfig, s.client)
    /**
     * Both team lists get the system clock.
     */
    val whitelisted = WhitelistedGroupsRepository(members, Clock.System)
    val blacklisted = BlacklistedGroupsRepository(members, Clock.System)
    /**
     * Shared with both the contacts remote source and the group-member search, so contacts and
     * team members are limited by the same rule.
     */
    private val accessFilter = GroupMembersAccessFilter(s.appConfig, whitelisted, blacklisted)
    /**
     * The `client` argument goes to the repository itself; the data sources inside it use
     * `s.client`.
     */
    val contacts = OrganizationUsersRepository(
        client, s.authConfig, s.session, chats,
        ContactsRemoteDataSource(
            OrganizationUsersRemoteDataSource(s.authConfig, s.session, s.appConfig, s.client),
            PeopleRemoteDataSource(ListApiModel.serializer(PeopleApiModel.serializer()), s.client, s.authConfig, s.session),
            s.appConfig, chats, s.session, accessFilter,
        ),
        ContactsLocalDataSource(ContactsProviderManager(s.app, s.dispatchers), FuzzySearchFactoryImpl(), s.dispatchers),
        DatabaseImpl(driver).callHistoryQueries,
        s.dispatchers,
    )
    /**
     * Teams are searched through the remote source with a local fuzzy search on display names;
     * members are searched through the shared access filter.
     */
    val groups = GroupsRepository(
        GroupsSearchRepository(
            GroupsRemoteDataSource(s.authConfig, s.session, s.appConfig, s.client),
            GroupsLocalDataSource(Group::displayName, FuzzySearchFactoryImpl(), s.dispatchers),
            s.dispatchers,
        ),
        GroupMembersSearchRepository(
            accessFilter, s.dispatchers, members,
            GroupMembersLocalDataSource(GroupMember::displayName, FuzzySearchFactoryImpl(), s.dispatchers),
        ),
    )
}
