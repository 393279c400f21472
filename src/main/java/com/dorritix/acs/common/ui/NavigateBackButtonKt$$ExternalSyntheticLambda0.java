package com.dorritix.acs.common.ui;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import com.dorritix.realcompose.FocusNavigationParams;

import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Replays a NavigateBackButton__1k8ub4 call whenever invoked with a composer. It passes the
 * captured modifier, two longs, padding, dimension, focus parameters and click callback. The
 * replay uses the stored masks rather than the changed value it receives.
 */
public final /* synthetic */ class NavigateBackButtonKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Modifier f$0;
    public final /* synthetic */ long f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ PaddingValuesImpl f$3;
    public final /* synthetic */ float f$4;
    public final /* synthetic */ FocusNavigationParams f$5;
    public final /* synthetic */ Function0 f$6;
    public final /* synthetic */ int f$7;
    public final /* synthetic */ int f$8;

    /**
     * Fields f$0 to f$6 follow the call's parameter order; f$7 and f$8 keep the changed and
     * defaults masks.
     */
    public /* synthetic */ NavigateBackButtonKt$$ExternalSyntheticLambda0(Modifier modifier, long firstValue, long secondValue, PaddingValuesImpl padding, float dimension, FocusNavigationParams params, Function0 onClick, int changed, int defaults) {
        this.f$0 = modifier;
        this.f$1 = firstValue;
        this.f$2 = secondValue;
        this.f$3 = padding;
        this.f$4 = dimension;
        this.f$5 = params;
        this.f$6 = onClick;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ComposerImpl composer = (ComposerImpl) composerObject;
        ((Number) changedObject).intValue();
        // Bit 0 is or'ed into the stored mask before Updater.updateChangedFlags, for example 4
        // becomes 5.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$7 | 1);
        // f$8 is passed as is, keeping the original defaults.
        SetsKt.NavigateBackButton__1k8ub4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, composer, updateChangedFlags, this.f$8);
        return Unit.INSTANCE;
    }
}
