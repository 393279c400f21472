/*
 * Function2 that calls BundleKt.ClockSkewErrorScreen_WPwdCS8 again with the captured out-of-sync
 * state, color and change flags. It takes the composer from its first argument and ignores the
 * second.
 */
package com.dorritix.acs.system.clock.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.core.os.BundleKt;

import com.dorritix.acs.system.clock.presentation.ClockSkewUiState$OutOfSync;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClockSkewGuardKt$$ExternalSyntheticLambda2 implements Function2 {
    public final ClockSkewUiState$OutOfSync f$0;
    public final long f$1;
    public final int f$3;

    public ClockSkewGuardKt$$ExternalSyntheticLambda2(ClockSkewUiState$OutOfSync state, long color, int changed) {
        ComposableLambdaImpl content = ComposableSingletons$ClockSkewGuardKt._lambda$_521313720;
        this.f$0 = state;
        this.f$1 = color;
        this.f$3 = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposableLambdaImpl content = ComposableSingletons$ClockSkewGuardKt._lambda$_521313720;
        ComposerImpl composer = (ComposerImpl) obj;
        // Sets the lowest bit of the captured flags before Updater.updateChangedFlags adjusts them
        // for this call; e.g. captured flags 16 are passed in as 17.
        int changedFlags = Updater.updateChangedFlags(this.f$3 | 1);
        BundleKt.ClockSkewErrorScreen_WPwdCS8(this.f$0, this.f$1, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
