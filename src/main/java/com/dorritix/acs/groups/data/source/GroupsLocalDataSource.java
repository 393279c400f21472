/*
 * Declares a final local data source for groups that defines nothing beyond a constructor
 * forwarding the function, fuzzy search factory and dispatchers to LocalDataSource unchanged.
 */
package com.dorritix.acs.groups.data.source;

import com.dorritix.acs.common.domain.source.LocalDataSource;
import com.dorritix.coroutines.AppDispatchers;
import com.dorritix.fuzzysearch.FuzzySearchFactoryImpl;

import kotlin.jvm.functions.Function1;

public final class GroupsLocalDataSource extends LocalDataSource {
    public GroupsLocalDataSource(Function1 function, FuzzySearchFactoryImpl fuzzySearchFactory,
            AppDispatchers dispatchers) {
        super(function, fuzzySearchFactory, dispatchers);
    }
}
