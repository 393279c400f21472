/*
 * Recents feature singleton, labelled by the recents string and requiring only the ReadUsers
 * permission.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$Recents extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$Recents INSTANCE = new PermissionGuardedFeature$Recents(R.string.recents, TableInfoKt.listOf(UserPermission.ReadUsers));

    /**
     * Equality ignores the label and permissions and checks only the class.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$Recents)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Constant hash, matching equality that checks only the class.
        return 71532611;
    }

    public final String toString() {
        return "Recents";
    }

    /**
     * Any other instance built through this constructor still compares equal to INSTANCE.
     */
    public PermissionGuardedFeature$Recents(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
