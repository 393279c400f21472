/*
 * Builds the first-page Graph URL for the groups the signed-in user belongs to through the Me,
 * TransitiveMemberOf and MicrosoftGraphGroup path segments. It keeps only groups provisioned as
 * Teams and applies the allowed and denied id lists from app config. Fetching and parsing come
 * from RemoteDataSource with the Group serializer.
 */
package com.dorritix.acs.groups.data.source

import com.microsoft.identity.client.IAccount
import com.dorritix.acs.auth.data.DefaultAuthConfigRepository
import com.dorritix.acs.auth.data.DefaultAuthSessionRepository
import com.dorritix.acs.common.data.ListApiModel
import com.dorritix.acs.common.domain.source.RemoteDataSource
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.groups.model.Group
import io.ktor.client.HttpClient
import com.dorritix.acs.common.data.createGraphUrl
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment

class GroupsRemoteDataSource(
    authConfigRepository: DefaultAuthConfigRepository,
    authSessionRepository: DefaultAuthSessionRepository,
    val appConfigRepository: AppConfigRepository,
    httpClient: HttpClient
) : RemoteDataSource<Group>(
    ListApiModel.serializer(Group.serializer()),
    httpClient,
    authConfigRepository,
    authSessionRepository
) {
    override suspend fun generateFirstPageLink(
        account: IAccount,
        pageLink: String?,
        query: String?
    ): String {
        val appConfig = appConfigRepository.getConfig()
        return createGraphUrl(authConfigRepository.getGraphUrl()) {
          path(GraphSegment.Me, GraphSegment.TransitiveMemberOf, GraphSegment.MicrosoftGraphGroup)
          val whitelistedGroupIds = appConfig.whitelistedGroupIds
          val blacklistedGroupIds = appConfig.blacklistedGroupIds
          // Clauses are joined with and. With allowed ids a and b and denied id c, the filter
          // reads resourceProvisioningOptions/Any(x:x eq 'Team') and (id eq 'a' or id eq 'b') and
          // not(id eq 'c'); an empty list adds no clause.
          val filters = buildList {
            add("resourceProvisioningOptions/Any(x:x eq 'Team')")
            if (whitelistedGroupIds.isNotEmpty()) {
              // The parentheses keep the or chain grouped so the surrounding and does not split
              // it.
              whitelistedGroupIds.joinToString(separator = " or ", prefix = "(", postfix = ")") {
                "id eq '${it.value}'"
              }.apply(::add)
            }
            if (blacklistedGroupIds.isNotEmpty()) {
              // A not around an or chain excludes a group matching any denied id.
              blacklistedGroupIds.joinToString(separator = " or ", prefix = "not(", postfix = ")") {
                "id eq '${it.value}'"
              }.apply(::add)
            }
          }
          filter(filters.joinToString(separator = " and "))
          select(GraphProperty.Id, GraphProperty.DisplayName)
          // Pagination parameters are added after the path, filter and select.
          paginationParams(query)
        }
    }
}
