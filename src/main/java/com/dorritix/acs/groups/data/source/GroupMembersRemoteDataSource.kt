/*
 * Lists the members of one group through the Graph API for the signed-in account.
 * generateFirstPageLink turns the group id, passed in as the page link, into a members URL limited
 * to four fields. For the Organization contacts source it also adds a filter built from the
 * account's organization. fetch runs the inherited fetch, then drops the signed-in user and
 * members whose display name matches archivedRegex. The rest go through
 * withNumberedDuplicateNames, keyed on displayName.
 */
package com.dorritix.acs.groups.data.source

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.archivedRegex
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.groups.model.GroupMember
import io.ktor.client.HttpClient
import com.dorritix.acs.common.data.createGraphUrl
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.contacts.data.source.organizationExcludeExternalFilter
import com.dorritix.acs.contacts.data.source.organizationName
import com.dorritix.acs.contacts.data.mappers.withNumberedDuplicateNames

class GroupMembersRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    val appConfigRepository: AppConfigRepository,
    httpClient: HttpClient
) : RemoteDataSource<GroupMember>(
    ListApiModel.serializer(GroupMember.serializer()),
    httpClient,
    authConfigRepository,
    authSessionRepository
) {
    override suspend fun fetch(search: String?, cursor: String?): Result<Page<GroupMember>, Throwable> {
        // With no active account the call fails with NotFound before any request is made.
        val account = authSessionRepository.getActiveAccount()
            ?: return Err(NotFound(null, null))
        // Errors from the inherited fetch pass through untouched, since map only transforms a
        // successful page.
        return super
            .fetch(search, cursor)
            .map { page ->
                // Hide the signed-in user and archived members
                val memberList = page.items
                    .filter { it.id != account.id }
                    .filterNot { it.displayName.contains(archivedRegex) }

                // The server's totalItemsCount is kept as is, so it still counts removed members:
                // a page of 10 items holding the user and one archived member yields 8 items with
                // the same total.
                Page(page.totalItemsCount, withNumberedDuplicateNames(memberList.map { GroupMemberDto.fromModel(it) }.map { it.asModel() }, GroupMember::displayName) { member, name ->
                    // A copy carrying the new display name; id, principal name and user type carry over.
                    GroupMember(member.id, name, member.userPrincipalName, member.userType)
                })
            }
    }

    /**
     * requireNotNull throws IllegalArgumentException when no group id is given, so the first-page
     * request needs one.
     */
    override suspend fun generateFirstPageLink(
        account: IAccount,
        pageLink: String?,
        query: String?
    ): String? {
        // The group id travels as the page link of the first request.
        val groupId = requireNotNull(pageLink) { "A group id is needed to list its members" }
        // The config is read on each call, so a changed contacts source takes effect on the next
        // first-page request.
        val contactsSource = appConfigRepository.getConfig().contactsSource
        return createGraphUrl(authConfigRepository.getGraphUrl()) {
                val groupIdSegment = GraphSegment.Id(groupId)
                path(GraphSegment.Groups, groupIdSegment, GraphSegment.Members)
                // These four fields are exactly the ones the member copy in fetch is rebuilt from.
                select(
                    GraphProperty.Id,
                    GraphProperty.DisplayName,
                    GraphProperty.UserPrincipalName,
                    GraphProperty.UserType,
                )
                // Organization adds the organization filter derived from the account, and the other
                // sources add no filter.
                when (contactsSource) {
                    AppConfig.ContactsSource.Organization -> {
                        // organizationName is derived from the signed-in account, so the filter
                        // follows whoever is signed in.
                        val organizationName = organizationName(account)
                        organizationExcludeExternalFilter(organizationName)
                    }
                    AppConfig.ContactsSource.OrganizationAndExternalGuests,
                    AppConfig.ContactsSource.PeopleWithChats -> { /* no filter */ }
                }
                // Pagination is applied last.
                paginationParams(query)
        }
    }
}
