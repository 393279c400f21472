/*
 * Specializes the cached group-members repository with the fixed name "whitelisted" and hands the
 * remote source and clock unchanged to the parent; getName returns that constant.
 */
package com.dorritix.acs.groups.data;

import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource;

import kotlin.time.Clock;

public final class WhitelistedGroupsRepository extends CachedGroupMembersRepository {

    public final String name;

    public WhitelistedGroupsRepository(GroupMembersRemoteDataSource source,
                                       Clock clock) {
        super(source, clock);
        this.name = "whitelisted";
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
