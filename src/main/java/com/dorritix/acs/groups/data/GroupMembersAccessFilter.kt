package com.dorritix.acs.groups.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.getOrElse
import com.github.michaelbull.result.map
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.contacts.domain.model.AzureObject
import com.dorritix.acs.groups.model.MemberId
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * This class filters out members in a mesh with scoped members that are part of a blacklisted group
 * and to only add scoped members part of the whitelisted groups to a mesh.
 */
class GroupMembersAccessFilter(
    private val appConfigRepository: AppConfigRepository,
    private val whitelistedGroupsRepository: WhitelistedGroupsRepository,
    private val blacklistedGroupsRepository: BlacklistedGroupsRepository,
) {

    companion object {
        private val log = logging()
    }

    /**
     * Both group member lists are resolved before fetchMembers runs; when either lookup fails, its
     * error is returned and fetchMembers does not run. An error from fetchMembers is returned
     * unchanged.
     */
    suspend fun <T : AzureObject> withFiltering(fetchMembers: suspend () -> Result<Page<T>, Throwable>): Result<Page<T>, Throwable> =
        coroutineScope {
            val config = appConfigRepository.getConfig()
            // The two lookups run concurrently; a failure in either cancels the other and
            // propagates.
            val blacklistedMembersDeferred = async { blacklistedGroupsRepository.getMemberIds(config.blacklistedGroupIds.map { it.value }) }
            val whitelistedMembersDeferred = async { whitelistedGroupsRepository.getMemberIds(config.whitelistedGroupIds.map { it.value }) }

            // Without both lists no member can be checked, so a lookup's error is returned
            // rather than let everyone through.
            val blacklistedMembers = blacklistedMembersDeferred.await().getOrElse { return@coroutineScope Err(it) }
            val whitelistedMembers = whitelistedMembersDeferred.await().getOrElse { return@coroutineScope Err(it) }

            log.info { "Filtering out blacklisted and checking for whitelisted members" }

            fetchMembers().map { page ->
                // Filter out blacklisted members and keep only whitelisted ones when a whitelist
                // is set
                val members = page.items.filter { item ->
                    val member = MemberId(item.id)
                    // The blacklist is checked first, so it wins over the whitelist. An
                    // empty whitelist imposes no restriction.
                    if (blacklistedMembers.contains(member)) {
                        log.warn { "Filtering out $member as it is part of a blacklisted group" }

                        false
                    } else if (whitelistedMembers.isNotEmpty() && !whitelistedMembers.contains(member)) {
                        log.warn { "Filtering out $member as it is not part of a whitelisted group" }

                        false
                    } else true
                }

                Page(page.totalItemsCount, members)
            }
        }

}
