/*
 * Holds two shared ComposableLambdaImpl instances, both created once in the static initialiser
 * when the class is first used. One has key -521313720 and wraps a
 * ModifiersKt$$ExternalSyntheticLambda1 built with argument 8. The other has key -2051889830 and
 * wraps the update_clock lambda INSTANCE.
 */
package com.dorritix.acs.system.clock.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.dorritix.realcompose.ModifiersKt$$ExternalSyntheticLambda1;

public abstract class ComposableSingletons$ClockSkewGuardKt {
    public static final ComposableLambdaImpl _lambda$_521313720;
    public static final ComposableLambdaImpl _lambda$_2051889830;

    static {
        ModifiersKt$$ExternalSyntheticLambda1 content = new ModifiersKt$$ExternalSyntheticLambda1(8);
        _lambda$_521313720 = new ComposableLambdaImpl(-521313720, content, false);
        _lambda$_2051889830 = new ComposableLambdaImpl(-2051889830,
                ComposableSingletons$ClockSkewGuardKt$lambda$_2051889830$1.INSTANCE, false);
    }
}
