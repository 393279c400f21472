/*
 * Take-picture feature singleton, labelled by the take_picture string and requiring only the
 * Chatting permission.
 */
package com.dorritix.acs.user.ui;

import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;
import com.dorritix.acs.user.domain.model.UserPermission;

import java.util.List;

public final class PermissionGuardedFeature$TakePicture extends PermissionGuardedFeature {
    public static final PermissionGuardedFeature$TakePicture INSTANCE = new PermissionGuardedFeature$TakePicture(R.string.take_picture, TableInfoKt.listOf(UserPermission.Chatting));

    /**
     * Any object of this class is equal to any other, regardless of its fields.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionGuardedFeature$TakePicture)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A fixed hash that stays consistent with the class-based equality.
        return -292583486;
    }

    public final String toString() {
        return "TakePicture";
    }

    /**
     * Instances built here with other arguments are still equal to INSTANCE.
     */
    public PermissionGuardedFeature$TakePicture(int labelRes, List requiredPermissions) {
        super(labelRes, requiredPermissions);
    }
}
