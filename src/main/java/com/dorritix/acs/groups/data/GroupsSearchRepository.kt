package com.dorritix.acs.groups.data

import com.dorritix.acs.common.domain.SearchRepository
import com.dorritix.acs.common.domain.source.DataSource
import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.acs.groups.model.Group
import com.dorritix.coroutines.AppDispatchers

/** The teams: the cached full list first, else the remote source. */
class GroupsSearchRepository(
    remoteGroups: DataSource<Group>,
    localDataSource: LocalDataSource<Group>,
    dispatchers: AppDispatchers,
) : SearchRepository<Group>(remoteGroups, localDataSource, dispatchers)
