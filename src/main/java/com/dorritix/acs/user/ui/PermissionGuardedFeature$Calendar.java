/*
 * Calendar feature singleton, labelled by the calendar string and requiring only the
 * ReadCalendarEvents permission.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$Calendar extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$Calendar INSTANCE = new PermissionGuardedFeature$Calendar(R.string.calendar, TableInfoKt.listOf(UserPermission.ReadCalendarEvents));

    /**
     * Equality depends only on the class, so any instance, whatever its label or permissions,
     * equals INSTANCE.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$Calendar)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A fixed hash, which keeps hashing consistent with the class-only equality.
        return -1447208493;
    }

    public final String toString() {
        return "Calendar";
    }

    /**
     * The public constructor allows more instances with other arguments, but they still compare
     * equal to INSTANCE.
     */
    public PermissionGuardedFeature$Calendar(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
