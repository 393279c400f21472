package com.dorritix.acs.groups.data.source

import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.acs.groups.model.GroupMember
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl

/** The members of the group last fetched in full, searched by [searchBy]. */
class GroupMembersLocalDataSource(
    searchBy: (GroupMember) -> String,
    fuzzySearchFactory: FuzzySearchFactoryImpl,
    dispatchers: AppDispatchers,
) : LocalDataSource<GroupMember>(searchBy, fuzzySearchFactory, dispatchers)
