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
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.groups.model.GroupMember
import io.ktor.client.HttpClient
import org.slf4j.helpers.Util

class GroupMembersRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    val appConfigRepository: AppConfigRepository,
    httpClient: HttpClient
) : RemoteDataSource<GroupMember, ListApiModel<GroupMember>>(
    ListApiModel.serializer(GroupMember.serializer()),
    httpClient,
    authConfigRepository,
    authSessionRepository
) {
    override suspend fun fetch(search: String, cursor: String): Result<Page<GroupMember>, NotFound> {
        // Without an active account no request is made, and the caller gets NotFound with both
        // fields null.
        val account = authSessionRepository.getActiveAccount()
            ?: return Err(NotFound(null, null))
        return super
            .fetch(search, cursor)
            .map { page ->
                // Hide the signed-in user and archived members
                val memberList = page.items
                    .filter { it.id != account.id }
                    .filterNot { it.displayName.contains(archivedRegex) }

                // The total count comes from the server page as is, so it can exceed the number of
                // items left after the filters above.
                Page(page.totalItemsCount, memberList.map { GroupMemberDto.fromModel(it) }.map { it.asModel() })
            }
    }

    override suspend fun generateFirstPageLink(
        account: IAccount,
        search: String?,
        cursor: String
    ): String {
        val contactsSource = appConfigRepository.getConfig().contactsSource
        val searchQuery = search ?: ""
        return Util.createGraphUrl(
            appConfigRepository.getConfig().graphUrl
        ) {
            setPath("groups/$contactsSource/members")
            parameters.apply {
                append("\$count", true.toString())
                append("\$orderBy", "displayName asc")
                // The signed-in user is also excluded on the server side by account id.
                append("\$filter", "id ne '${account.id}'")

                // An empty cursor means the first page; otherwise the cursor is sent as the $skip
                // offset.
                if (cursor.isNotEmpty())
                    append("\$skip", cursor)

                if (searchQuery.isNotEmpty())
                    // The term is quoted and scoped to displayName, so "Ann" is sent as
                    // "displayName:Ann".
                    append("\$search", "\"displayName:$searchQuery\"")
            }
        }
    }
}
