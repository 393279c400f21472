package com.dorritix.acs.groups.data

import com.diamondedge.logging.logging
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.combine
import com.github.michaelbull.result.fold
import com.github.michaelbull.result.map
import com.github.michaelbull.result.onSuccess
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.model.MemberId
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * An abstract class that provides a cache for group members repository.
 */
@OptIn(ExperimentalTime::class)
abstract class CachedGroupMembersRepository(
    private val groupMembersRemoteDataSource: GroupMembersRemoteDataSource,
    private val clock: Clock
) {

    companion object {
        private val log = logging()
        private val CACHE_EXPIRY = 15.minutes
    }

    private val cachedMemberIds = MutableStateFlow<List<MemberId>>(emptyList())
    /**
     * Starting at DISTANT_PAST makes the first call count as expired.
     */
    private var lastCachedTime = Instant.DISTANT_PAST

    abstract fun getName() : String

    /**
     * Returns the cached ids while under 15 minutes have passed since lastCachedTime; otherwise
     * the remote source is asked, with this repository passed along. A group that can't be
     * fetched fails the whole lookup with its error.
     */
    suspend fun getMemberIds(groupIds: List<String>): Result<List<MemberId>, Throwable> {
        // An empty group list returns at once, without reading the clock or the remote source.
        if (groupIds.isEmpty()) {
            return Ok(emptyList()) // No groups to check, return empty list
        }

        val now = clock.now()
        val cacheExpired = now - lastCachedTime >= CACHE_EXPIRY

        return if (!cacheExpired) {
            log.debug { "Returning cached ${getName()} member ids" }
            Ok(cachedMemberIds.value) // Return cached member IDs if cache is valid
        } else {
            val fetched = coroutineScope {
                groupIds.map { async { fetchGroupMemberIds(it) } }.awaitAll()
            }
            fetched.combine().map { it.flatten().distinct() }.onSuccess { // Fetch new member IDs if cache is expired
                cachedMemberIds.value = it
                // Only a full lookup is cached; a failed group leaves the cache expired, so the
                // next call fetches again.
                lastCachedTime = now
            }
        }
    }

    /**
     * A failure is returned as it came. Only the items of the returned page are mapped.
     */
    private suspend fun fetchGroupMemberIds(groupId: String): Result<List<MemberId>, Throwable> =
        groupMembersRemoteDataSource.fetch(null, groupId).fold(
            success = { page ->
                log.debug {
                    "Fetched group $groupId with ${page.items.size} members"
                }
                Ok(page.items.map { member -> MemberId(member.id) })
            },
            failure = { error ->
                log.error { "Failed to fetch group $groupId: $error" }
                Err(error)
            }
        )

    /**
     * Restores the initial state, so the next non-empty call goes to the remote source.
     */
    fun reset() {
        log.debug { "Resetting ${getName()} member ids" }
        cachedMemberIds.value = emptyList()
        lastCachedTime = Instant.DISTANT_PAST
    }

}
