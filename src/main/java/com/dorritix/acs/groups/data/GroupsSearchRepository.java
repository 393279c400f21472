/*
 * Binds the generic search repository to group data by passing a remote source, a local source and
 * dispatchers to its constructor, adding no behaviour of its own.
 */
package com.dorritix.acs.groups.data;

import com.dorritix.acs.common.domain.SearchRepository;
import com.dorritix.acs.common.domain.source.DataSource;
import com.dorritix.acs.common.domain.source.LocalDataSource;
import com.dorritix.coroutines.AppDispatchers;

public final class GroupsSearchRepository extends SearchRepository {

    public GroupsSearchRepository(DataSource remoteGroups,
                                  LocalDataSource localDataSource,
                                  AppDispatchers dispatchers) {
        super(remoteGroups, localDataSource, dispatchers);
    }
}
