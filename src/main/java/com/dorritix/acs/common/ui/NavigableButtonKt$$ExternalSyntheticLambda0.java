package com.dorritix.acs.common.ui;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import coil3.util.DrawableUtils;

import com.dorritix.realcompose.FocusNavigationParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Captures every argument of a NavigableButton_zSP4QSg call, including the caller's changed and
 * defaults masks. It repeats that call with a fresh composer each time it is invoked. Each
 * invocation ignores the changed value it receives and rebuilds the flags from the stored mask.
 */
public final /* synthetic */ class NavigableButtonKt$$ExternalSyntheticLambda0 implements Function2 {
    public final /* synthetic */ Modifier f$0;
    public final /* synthetic */ long f$1;
    public final /* synthetic */ long f$2;
    public final /* synthetic */ long f$3;
    public final /* synthetic */ long f$4;
    public final /* synthetic */ FocusNavigationParams f$5;
    public final /* synthetic */ PaddingValuesImpl f$6;
    public final /* synthetic */ float f$7;
    public final /* synthetic */ Function0 f$8;
    public final /* synthetic */ ComposableLambdaImpl f$9;
    public final /* synthetic */ int f$10;
    public final /* synthetic */ int f$11;

    /**
     * Stores arguments in the order NavigableButton_zSP4QSg takes them, f$0 through f$9, followed
     * by the two masks, so invoke passes the fields in index order.
     */
    public /* synthetic */ NavigableButtonKt$$ExternalSyntheticLambda0(Modifier modifier, long firstValue, long secondValue, long thirdValue, long fourthValue, FocusNavigationParams params, PaddingValuesImpl padding, float dimension, Function0 onClick, ComposableLambdaImpl content, int changed, int defaults) {
        this.f$0 = modifier;
        this.f$1 = firstValue;
        this.f$2 = secondValue;
        this.f$3 = thirdValue;
        this.f$4 = fourthValue;
        this.f$5 = params;
        this.f$6 = padding;
        this.f$7 = dimension;
        this.f$8 = onClick;
        this.f$9 = content;
        this.f$10 = changed;
        this.f$11 = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        ComposerImpl composer = (ComposerImpl) composerObject;
        ((Number) changedObject).intValue();
        // Sets bit 0 on the stored changed mask before Updater.updateChangedFlags, for example a
        // stored 0 becomes 1.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$10 | 1);
        // The defaults mask f$11 is forwarded unchanged, so parameters that were left at their
        // defaults stay defaulted.
        DrawableUtils.NavigableButton_zSP4QSg(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, composer, updateChangedFlags, this.f$11);
        return Unit.INSTANCE;
    }
}
