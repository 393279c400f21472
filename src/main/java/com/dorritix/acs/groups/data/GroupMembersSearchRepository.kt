package com.dorritix.acs.groups.data

import com.github.michaelbull.result.Result
import com.dorritix.acs.common.domain.Page
import com.dorritix.acs.common.domain.SearchRepository
import com.dorritix.acs.groups.data.source.GroupMembersLocalDataSource
import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource
import com.dorritix.acs.groups.model.GroupMember
import com.dorritix.coroutines.AppDispatchers

/**
 * Member search that reuses the shared remote and local search logic.
 */
class GroupMembersSearchRepository(
        private val groupMembersAccessFilter: GroupMembersAccessFilter,
        dispatchers: AppDispatchers,
        remoteDataSource: GroupMembersRemoteDataSource,
        localDataSource: GroupMembersLocalDataSource
) : SearchRepository<GroupMember>(
        remote = remoteDataSource,
        local = localDataSource,
        dispatchers = dispatchers
) {

    override suspend fun fetch(query: String, extraParams: String?): Result<Page<GroupMember>, Throwable> {
        // The inherited search runs inside withFiltering, so callers get whatever result that
        // wrapper returns instead of the base page directly.
        return groupMembersAccessFilter.withFiltering { super.fetch(query, extraParams) }
    }

}
