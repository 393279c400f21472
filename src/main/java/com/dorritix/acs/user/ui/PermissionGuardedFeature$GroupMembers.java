/*
 * Group-members feature singleton, labelled by the team_members string and requiring the ReadUsers
 * permission.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$GroupMembers extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$GroupMembers INSTANCE = new PermissionGuardedFeature$GroupMembers(R.string.team_members, TableInfoKt.listOf(UserPermission.ReadUsers));

    /**
     * Returns true for every instance of this class, because the label and permissions play no
     * part in the comparison.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$GroupMembers)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Constant hash, consistent with equality that depends only on the class.
        return -1376912977;
    }

    public final String toString() {
        return "GroupMembers";
    }

    /**
     * Extra instances built here still equal INSTANCE, whatever arguments they get.
     */
    public PermissionGuardedFeature$GroupMembers(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
