package com.dorritix.acs.groups.data

import com.diamondedge.logging.logging
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * An abstract class that provides a cache for group members repository.
 */
abstract class CachedGroupMembersRepository(
    private val groupMembersRemoteDataSource: GroupMembersRemoteDataSource,
    private val clock: Clock
) {

    companion object {
        private val log = logging()
        private val CACHE_EXPIRY = 15.minutes
    }

    private val cachedMemberIds = MutableStateFlow<List<ChatIdentifier>>(emptyList())
    /**
     * Starting at DISTANT_PAST makes the first call count as expired.
     */
    private var lastCachedTime = Instant.DISTANT_PAST

    abstract fun getName() : String

    /**
     * Returns the cached ids while under 15 minutes have passed since lastCachedTime; otherwise
     * the remote source is asked, with this repository passed along.
     */
    suspend fun getMemberIds(groupIds: List<String>): List<ChatIdentifier> {
        // An empty group list returns at once, without reading the clock or the remote source.
        if (groupIds.isEmpty()) {
            return emptyList() // No groups to check, return empty list
        }

        val now = clock.now()
        val cacheExpired = now - lastCachedTime >= CACHE_EXPIRY

        return if (!cacheExpired) {
            log.debug { "Returning cached ${getName()} member ids" }
            cachedMemberIds.value // Return cached member IDs if cache is valid
        } else {
            coroutineScope {
                groupMembersRemoteDataSource.fetchMemberIds(groupIds, this@CachedGroupMembersRepository)
            } // Fetch new member IDs if cache is expired
        }
    }

    /**
     * Restores the initial state, so the next non-empty call goes to the remote source.
     */
    fun reset() {
        log.debug { "Resetting ${getName()} member ids" }
        cachedMemberIds.value = emptyList()
        lastCachedTime = Instant.DISTANT_PAST
    }

}
