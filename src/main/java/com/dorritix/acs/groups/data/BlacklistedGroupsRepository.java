/*
 * Specializes the cached group-members repository with the fixed name "blacklisted" and passes the
 * remote source and clock straight to the parent; getName returns that constant.
 */
package com.dorritix.acs.groups.data;

import com.dorritix.acs.groups.data.source.GroupMembersRemoteDataSource;

import kotlin.time.Clock;

public final class BlacklistedGroupsRepository extends CachedGroupMembersRepository {

    public final String name;

    public BlacklistedGroupsRepository(GroupMembersRemoteDataSource source,
                                       Clock clock) {
        super(source, clock);
        this.name = "blacklisted";
    }

    @Override
    public final String getName() {
        return this.name;
    }
}
