/*
 * Calling feature singleton, labelled by the calling string and requiring both the
 * ManageTeamsCalls and ManageTeamsChats permissions, in that order.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$Calling extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$Calling INSTANCE = new PermissionGuardedFeature$Calling(R.string.calling, TableInfoKt.listOf(new UserPermission[]{UserPermission.ManageTeamsCalls, UserPermission.ManageTeamsChats}));

    /**
     * Any two instances of this class are equal, even if built with different labels or permission
     * lists.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$Calling)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A constant hash, so equal instances always share a hash.
        return -462122097;
    }

    public final String toString() {
        return "Calling";
    }

    /**
     * The constructor is public, yet any instance it builds still equals INSTANCE because equality
     * ignores the fields.
     */
    public PermissionGuardedFeature$Calling(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
