package com.dorritix.acs.groups.data.source

import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.groups.model.Group
import io.ktor.client.HttpClient
import org.slf4j.helpers.Util

class GroupsRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    val appConfigRepository: AppConfigRepository,
    httpClient: HttpClient
) : RemoteDataSource<Group, ListApiModel<Group>>(
    ListApiModel.serializer(Group.serializer()),
    httpClient,
    authConfigRepository,
    authSessionRepository
) {
    override suspend fun generateFirstPageLink(
        account: IAccount,
        search: String?,
        cursor: String
    ): String {
        val appConfig = appConfigRepository.getConfig()

        // The base URL here comes from the auth config, while the path and parameters come from
        // the app config.
        return Util.createGraphUrl(
            authConfigRepository.getGraphUrl()
        ) {
            // The path is built as graphApiPath, then groups, then contactsSource.
            setPath(appConfig.graphApiPath, "groups", appConfig.contactsSource)
            parameters.apply {
                if (appConfig.externalUserParams.isNotEmpty()) {
                    // Extra query parameters come from the app config, keyed by each key's
                    // value().
                    appConfig.externalUserParams.forEach { (key, value) ->
                        parameters.appendOptional(key.value(), value)
                    }
                }

                appendOptional(SELECT_QUERY_PARAM, appConfig.externalUserSelect)

                // An empty cursor means the first page, so no $skip is sent.
                if (cursor.isNotEmpty())
                    append("\$skip", cursor)
            }
        }
    }
}
