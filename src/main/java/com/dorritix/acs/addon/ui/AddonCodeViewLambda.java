/*
 * Holds the arguments of one AddonCodeView call and, when invoked with a composer, passes the
 * stored code, modifier, size, text color and background color to
 * AttributesJvmKt.AddonCodeView_rRU_5P4, returning Unit.
 */
package com.dorritix.acs.addon.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import io.ktor.util.AttributesJvmKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AddonCodeViewLambda implements Function2 {
    public final String code;
    public final Modifier modifier;
    public final float size;
    public final long textColor;
    public final long backgroundColor;

    public /* synthetic */ AddonCodeViewLambda(String code, Modifier modifier, float size, long textColor, long backgroundColor, int changed) {
        this.code = code;
        this.modifier = modifier;
        this.size = size;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        String code = this.code;
        ComposerImpl composer = (ComposerImpl) composerArg;
        ((Integer) changedArg).getClass();
        // These flags come from a fixed constant, not from changedArg, so every invocation passes
        // the same value.
        int changedFlags = Updater.updateChangedFlags(28033);
        AttributesJvmKt.AddonCodeView_rRU_5P4(code, this.modifier, this.size, this.textColor, this.backgroundColor, composer, changedFlags);
        return Unit.INSTANCE;
    }
}
