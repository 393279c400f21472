package com.dorritix.acs.groups.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map
import com.dorritix.acs.config.AppConfigRepository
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
     * Both group member lists are resolved before fetchMembers runs. An error from fetchMembers is
     * returned unchanged.
     */
    suspend fun <E> withFiltering(fetchMembers: suspend () -> Result<List<ChatIdentifier>, E>): Result<List<ChatIdentifier>, E> =
        coroutineScope {
            val config = appConfigRepository.appConfig.value
            // The two lookups run concurrently; a failure in either cancels the other and
            // propagates.
            val blacklistedMembersDeferred = async { blacklistedGroupsRepository.getMemberIds(config.blacklistedGroupIds) }
            val whitelistedMembersDeferred = async { whitelistedGroupsRepository.getMemberIds(config.whitelistedGroupIds) }

            val blacklistedMembers = blacklistedMembersDeferred.await()
            val whitelistedMembers = whitelistedMembersDeferred.await()

            log.info { "Filtering out blacklisted and checking for whitelisted members" }

            fetchMembers().map { membersToAdd ->
                // Filter out blacklisted members and ensure whitelisted members are included
                val members = membersToAdd.filter { member ->
                    when (member) {
                        is CommunicationUserIdentifier -> {
                            // The blacklist is checked first, so it wins over the whitelist. An
                            // empty whitelist imposes no restriction. Other identifier types skip
                            // both checks.
                            if (blacklistedMembers.contains(member)) {
                                log.warn { "Filtering out $member as it is part of a blacklisted group" }

                                false
                            } else if (whitelistedMembers.isNotEmpty() && !whitelistedMembers.contains(member)) {
                                log.warn { "Filtering out $member as it is not part of a whitelisted group" }

                                false
                            } else true
                        }
                        else -> true // Keep non-communication user identifiers as is
                    }
                }

                // Whitelisted members are appended whether or not fetchMembers returned them, and
                // the result is not deduplicated.
                members + whitelistedMembers // Combine filtered members with whitelisted members
            }
        }

}
