package com.dorritix.acs.common.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import io.ktor.util.AttributesJvmKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures the arguments of a TeamsCircularProgressIndicator_LxG7B9w call and repeats it when
 * invoked with a composer, rebuilding the flags from the stored changed mask.
 */
public final /* synthetic */ class TeamsCircularProgressIndicatorKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Modifier f$0;
    public final /* synthetic */ long f$1;
    public final /* synthetic */ float f$2;
    public final /* synthetic */ long f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ int f$5;
    public final /* synthetic */ int f$6;

    /**
     * f$4 is an int argument of the call itself, separate from the two masks kept in f$5 and f$6.
     */
    public /* synthetic */ TeamsCircularProgressIndicatorKt$$ExternalSyntheticLambda0(Modifier modifier, long firstValue, float dimension, long secondValue, int intValue, int changed, int defaults) {
        this.f$0 = modifier;
        this.f$1 = firstValue;
        this.f$2 = dimension;
        this.f$3 = secondValue;
        this.f$4 = intValue;
        this.f$5 = changed;
        this.f$6 = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ComposerImpl composer = (ComposerImpl) composerObject;
        ((Number) changedObject).intValue();
        // Sets bit 0 on the stored mask before Updater.updateChangedFlags, for example 8 becomes
        // 9.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$5 | 1);
        // The defaults mask is forwarded as stored.
        int defaults = this.f$6;
        AttributesJvmKt.TeamsCircularProgressIndicator_LxG7B9w(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composer, updateChangedFlags, defaults);
        return Unit.INSTANCE;
    }
}
