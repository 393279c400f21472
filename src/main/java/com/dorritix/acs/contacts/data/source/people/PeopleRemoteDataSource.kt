package com.dorritix.acs.contacts.data.source.people

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.Fail
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.archivedRegex
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.contacts.data.PeopleApiModel
import io.ktor.client.HttpClient
import io.sentry.util.UrlUtils
import kotlinx.serialization.KSerializer
import org.slf4j.helpers.Util

class PeopleRemoteDataSource(
    serializer: KSerializer<PeopleApiModel>,
    httpClient: HttpClient,
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
) : RemoteDataSource<PeopleApiModel>(
    serializer, httpClient, authConfigRepository, authSessionRepository
) {
    override suspend fun generateFirstPageLink(
        account: IAccount,
        accessToken: String,
        filter: String
    ): String {
        val graphUrl = authConfigRepository.getGraphUrl()
        // The backslash keeps "$search" literal instead of a Kotlin template; the filter is placed
        // inside double quotes as the search phrase.
        return Util.createGraphUrl(graphUrl) {
            "/me/people?\$search=\"$filter\""
        }
    }

    override suspend fun fetch(
        filter: String,
        nextPageLink: String?
    ): Result<Page<PeopleApiModel>, Fail> {
        // With no active account, fail with NotFound before any network request is made.
        val user = authSessionRepository.getActiveAccount() ?: return Err(NotFound(null, null))
        val peopleResult = super.fetch(filter, nextPageLink)
        // Drops the signed-in user and archived people, then keeps one person per display name.
        return peopleResult.map { page ->
            val people = page.items.filterNot { person ->
                person.id == user.id || archivedRegex.containsMatchIn(person.displayName)
            }
            val uniquePeople = UrlUtils.map(people, PeopleApiModel::displayName) { person, _ -> person }
            // totalItemsCount comes from the unfiltered page, so it can exceed the number of
            // people actually returned here.
            Page(page.totalItemsCount, uniquePeople)
        }
    }
}
