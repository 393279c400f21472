/*
 * Base type for the guarded features, holding a string resource id for the label and the list of
 * permissions each feature requires.
 */
package com.dorritix.acs.user.ui;

import java.util.List;

public abstract class PermissionGuardedFeature {
    public final int labelRes;
    public final List requiredPermissions;

    public PermissionGuardedFeature(int labelRes, List requiredPermissions) {
        this.labelRes = labelRes;
        this.requiredPermissions = requiredPermissions;
    }
}
