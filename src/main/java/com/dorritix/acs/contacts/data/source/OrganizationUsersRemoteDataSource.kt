/*
 * Lists directory users from Microsoft Graph for the signed-in account, leaving the sending of
 * requests and paging to the RemoteDataSource base. generateFirstPageLink builds the users URL
 * with four selected properties, and adds a filter on the account's mail domain only when the
 * configured source is Organization. fetch needs an active account and lets the base load the
 * page. It then drops the signed-in user and archived names, and numbers display names that
 * repeat.
 */
package com.dorritix.acs.contacts.data.source

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.archivedRegex
import com.dorritix.acs.common.data.GraphUrlBuilder
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.data.createGraphUrl
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.config.AppConfig
import com.dorritix.acs.contacts.data.OrganizationUserApiModel
import com.dorritix.acs.contacts.data.mappers.withNumberedDuplicateNames
import io.ktor.client.HttpClient

/**
 * The serializer given to the base decodes each response as a ListApiModel of
 * OrganizationUserApiModel.
 */
class OrganizationUsersRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    private val appConfigRepository: AppConfigRepository,
    client: HttpClient
) : RemoteDataSource<OrganizationUserApiModel>(
    ListApiModel.serializer(OrganizationUserApiModel.serializer()),
    client,
    authConfigRepository,
    authSessionRepository
) {

    override suspend fun generateFirstPageLink(
        account: IAccount,
        pageLink: String?,
        query: String?
    ): String {
        // Read on every call, so the filter follows the current config.
        val contactsSource = appConfigRepository.getConfig().contactsSource
        // The URL builder depends on the configured contacts source, the account and the query
        return createGraphUrl(authConfigRepository.getGraphUrl()) {
            path(GraphSegment.Users)
            // These four properties are all that fetch copies when it rebuilds users with numbered
            // names.
            select(
                GraphProperty.Id,
                GraphProperty.DisplayName,
                GraphProperty.UserPrincipalName,
                GraphProperty.UserType,
            )
            // Organization adds the filter derived from the account; the other sources add none.
            if (contactsSource == AppConfig.ContactsSource.Organization) {
                organizationExcludeExternalFilter(organizationName(account))
            }
            paginationParams(query)
        }
    }

    override suspend fun fetch(
        query: String?,
        pageLink: String?
    ): Result<Page<OrganizationUserApiModel>, Throwable> {
        // With no active account, no request is made and NotFound is returned as the error.
        val activeAccount = authSessionRepository.getActiveAccount() ?: return Err(NotFound(null, null))
        // Errors from the base pass through unchanged; totalItemsCount is kept as sent, so it
        // counts users before the filters below are applied.
        return super.fetch(
            query,
            pageLink
        ).map { page ->
            Page(
                page.totalItemsCount,
                withNumberedDuplicateNames(
                    page.items
                        .filterNot {
                            it.id == activeAccount.id  // Filter out current active account first
                        }
                        .filterNot {
                            // contains matches the regex anywhere in the name; both removals run
                            // before numbering, so a dropped user never gives a kept one a number.
                            it.displayName.contains(archivedRegex)
                        },
                    OrganizationUserApiModel::displayName
                ) { user, name ->
                    OrganizationUserApiModel(user.id, name, user.userPrincipalName, user.userType)
                }
            )
        }
    }
}

/** The organization's domain: the part of the account's user name after the "@". */
fun organizationName(account: IAccount): String = account.username.substringAfterLast('@')

/** Keeps users whose mail is at [organizationName], which leaves out guests and external users. */
fun GraphUrlBuilder.organizationExcludeExternalFilter(organizationName: String) =
    filter("endsWith(mail,'@$organizationName')")
