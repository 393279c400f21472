/*
 * Fetches a group's members through the shared SearchRepository logic, with the group id passed as
 * extraParams. Each fetch first compares that id with cachedGroupId and clears the local source
 * when it differs. The base fetch then runs inside groupMembersAccessFilter.withFiltering.
 */
package com.dorritix.acs.groups.data

import com.github.michaelbull.result.Result
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.SearchRepository
import com.dorritix.acs.groups.data.source.GroupMembersLocalDataSource
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.model.GroupMember
import com.dorritix.coroutines.AppDispatchers

class GroupMembersSearchRepository(
        private val groupMembersAccessFilter: GroupMembersAccessFilter,
        dispatchers: AppDispatchers,
        remoteDataSource: GroupMembersRemoteDataSource,
        localDataSource: GroupMembersLocalDataSource
) : SearchRepository<GroupMember>(
        remoteDataSource,
        localDataSource,
        dispatchers
) {

    /** The group whose members the local source holds. */
    private var cachedGroupId: String? = null

    override suspend fun fetch(query: String?, extraParams: String?): Result<Page<GroupMember>, Throwable> {
        // The local source holds one group's members, so another group is fetched anew.
        if (extraParams != cachedGroupId) {
            // Clearing happens before super.fetch, so the base fetch never reads the previous
            // group's members; for ids "A" then "B" the cache is emptied once, and a repeated "B"
            // keeps it.
            localDataSource.invalidateCache()
            // Both start as null, so a first fetch with null extraParams does not clear the cache.
            cachedGroupId = extraParams
        }
        // super.fetch is passed as a lambda, so the base search runs inside withFiltering, and the
        // caller receives whatever withFiltering returns.
        return groupMembersAccessFilter.withFiltering { super.fetch(query, extraParams) }
    }

}
