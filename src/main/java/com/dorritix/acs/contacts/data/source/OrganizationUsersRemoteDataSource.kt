package com.dorritix.acs.contacts.data.source

import androidx.lifecycle.compose.`LifecycleEffectKt$$ExternalSyntheticLambda1`
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.DataError
import com.dorritix.acs.common.NotFound
import com.dorritix.acs.common.archivedRegex
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.data.OrganizationUserApiModel
import com.dorritix.acs.di.`ModulesKt$$ExternalSyntheticLambda0`
import com.dorritix.acs.di.`ModulesKt$$ExternalSyntheticLambda10`
import io.ktor.client.HttpClient
import io.sentry.util.UrlUtils
import org.slf4j.helpers.Util

/**
 * Pages directory users through RemoteDataSource, using the Graph URL from authConfigRepository.
 */
class OrganizationUsersRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    private val appConfigRepository: AppConfigRepository,
    client: HttpClient
) : RemoteDataSource<ListApiModel<OrganizationUserApiModel>, OrganizationUserApiModel>(
    ListApiModel.serializer(OrganizationUserApiModel.serializer()),
    client,
    authConfigRepository,
    authSessionRepository
) {

    override suspend fun generateFirstPageLink(
        account: IAccount,
        filter: String?,
        sort: String?
    ): String {
        // The config is read on every call, so a changed contactsSource applies from the next
        // first-page request.
        val contactsSource = appConfigRepository.getConfig().contactsSource
        // The URL builder depends on the configured contacts source, the account and the query
        return Util.createGraphUrl(
            authConfigRepository.getGraphUrl(),
            `LifecycleEffectKt$$ExternalSyntheticLambda1`(contactsSource, account, sort, 15)
        )
    }

    override suspend fun fetch(
        sort: String?,
        filter: String?
    ): Result<Page<OrganizationUserApiModel>, DataError> {
        // Fails with NotFound before any request when no account is active.
        val activeAccount = authSessionRepository.getActiveAccount() ?: return Err(NotFound(null, null))
        // totalItemsCount is kept as given while items are removed. The count can therefore exceed
        // the items: 20 reported, minus the active user and one archived user, leaves 18.
        return super.fetch(
            sort,
            filter
        ).map { page ->
            Page(
                page.totalItemsCount,
                UrlUtils.map(
                    page.items
                        .filterNot {
                            it.id == activeAccount.id  // Filter out current active account first
                        }
                        .filterNot {
                            // Users whose display name matches archivedRegex are hidden.
                            it.displayName.contains(archivedRegex)
                        },
                    `ModulesKt$$ExternalSyntheticLambda0`(6),
                    `ModulesKt$$ExternalSyntheticLambda10`(23)
                )
            )
        }
    }
}
