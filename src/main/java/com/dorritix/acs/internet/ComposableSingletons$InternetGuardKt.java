/*
 * Holds the single shared composable lambda, keyed 39810949, that wraps the title renderer so
 * every call site reuses one instance.
 */
package com.dorritix.acs.internet;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableSingletons$InternetGuardKt {
    public static final ComposableLambdaImpl lambda$39810949 = new ComposableLambdaImpl(39810949,
            ComposableSingletons$InternetGuardKt$lambda$39810949$1.INSTANCE, false);
}
