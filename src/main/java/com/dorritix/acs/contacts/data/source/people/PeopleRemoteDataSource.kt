/*
 * Loads the signed-in user's people from the Graph API one page at a time, optionally narrowed by
 * a search term. generateFirstPageLink builds the me/people URL from the configured Graph base.
 * fetch checks for an active account, lets the base class make the request, then cleans each
 * returned page. Cleaning removes the current user and archived entries and renames repeated
 * display names.
 */
package com.dorritix.acs.contacts.data.source.people

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.archivedRegex
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.data.createGraphUrl
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.contacts.data.PeopleApiModel
import com.dorritix.acs.contacts.data.mappers.withNumberedDuplicateNames
import io.ktor.client.HttpClient
import kotlinx.serialization.KSerializer

class PeopleRemoteDataSource(
    serializer: KSerializer<ListApiModel<PeopleApiModel>>,
    httpClient: HttpClient,
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
) : RemoteDataSource<PeopleApiModel>(
    serializer, httpClient, authConfigRepository, authSessionRepository
) {
    override suspend fun generateFirstPageLink(
        account: IAccount,
        pageLink: String?,
        query: String?
    ): String {
        val graphUrl = authConfigRepository.getGraphUrl()
        // The Graph base URL is read on every call, so a changed configuration applies to the next
        // link built.
        return createGraphUrl(graphUrl) {
            path(GraphSegment.Me, GraphSegment.People)
            // Without a query, no search phrase is sent.
            if (!query.isNullOrBlank()) queryParts += "\$search=\"${encodeSearchTerm(query)}\""
        }
    }

    override suspend fun fetch(
        query: String?,
        pageLink: String?
    ): Result<Page<PeopleApiModel>, Throwable> {
        // With no active account the call ends with NotFound before any request is made, since the
        // account id is needed to drop the user from the results.
        val user = authSessionRepository.getActiveAccount() ?: return Err(NotFound(null, null))
        val peopleResult = super.fetch(query, pageLink)
        // Drops the signed-in user and archived people, then numbers repeated display names.
        return peopleResult.map { page ->
            val people = page.items.filterNot { person ->
                person.id == user.id || archivedRegex.containsMatchIn(person.displayName)
            }
            // Numbering runs after filtering, so removed entries never count toward duplicates.
            val uniquePeople = withNumberedDuplicateNames(people, PeopleApiModel::displayName) { person, name ->
                // A new person with the replacement name, keeping id and userPrincipalName.
                PeopleApiModel(person.id, name, person.userPrincipalName)
            }
            // The server's total count is kept, so it can exceed the number of items left after
            // filtering.
            Page(page.totalItemsCount, uniquePeople)
        }
    }
}
