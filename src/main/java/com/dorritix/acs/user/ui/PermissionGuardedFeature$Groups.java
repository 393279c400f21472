/*
 * Groups feature singleton, labelled by the teams string and requiring the ReadGroups and
 * ReadUserBaseInfo permissions.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$Groups extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$Groups INSTANCE = new PermissionGuardedFeature$Groups(R.string.teams, TableInfoKt.listOf(new UserPermission[]{UserPermission.ReadGroups, UserPermission.ReadUserBaseInfo}));

    /**
     * Matches on class alone, so every instance counts as the same feature.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$Groups)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Fixed hash that agrees with the class-only equality.
        return -161687127;
    }

    public final String toString() {
        return "Groups";
    }

    /**
     * Public constructor; instances made with other arguments are still treated as equal to
     * INSTANCE.
     */
    public PermissionGuardedFeature$Groups(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
