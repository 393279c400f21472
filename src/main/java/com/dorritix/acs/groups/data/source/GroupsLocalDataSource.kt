package com.dorritix.acs.groups.data.source

import com.dorritix.acs.common.domain.source.LocalDataSource
import com.dorritix.acs.groups.model.Group
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl

/** The teams last fetched in full, searched by [searchBy]. */
class GroupsLocalDataSource(
    searchBy: (Group) -> String,
    fuzzySearchFactory: FuzzySearchFactoryImpl,
    dispatchers: AppDispatchers,
) : LocalDataSource<Group>(searchBy, fuzzySearchFactory, dispatchers)
