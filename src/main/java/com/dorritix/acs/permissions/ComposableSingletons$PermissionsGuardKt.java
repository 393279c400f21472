/*
 * Holds one shared ComposableLambdaImpl with key 2014949178, which wraps the permissions lambda
 * INSTANCE and is created once when the class initialises.
 */
package com.dorritix.acs.permissions;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$PermissionsGuardKt {
    public static final ComposableLambdaImpl lambda$2014949178 = new ComposableLambdaImpl(2014949178,
            ComposableSingletons$PermissionsGuardKt$lambda$2014949178$1.INSTANCE, false);
}
