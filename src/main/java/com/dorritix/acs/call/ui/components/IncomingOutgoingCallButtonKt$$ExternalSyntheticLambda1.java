/*
 * Stores every argument of one call-button composition and, when invoked with a composer, calls
 * UuidKt.IncomingOutgoingCallButton_aiVZz_o again with them. The Function2 shape (composer, int)
 * lets the Compose runtime rerun the button on its own.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.dorritix.realcompose.FocusNavigationParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.uuid.UuidKt;

public final class IncomingOutgoingCallButtonKt$$ExternalSyntheticLambda1 implements Function2 {
    public final String f$0;
    public final FocusNavigationParams f$1;
    public final ImageVector f$2;
    public final long f$3;
    public final Modifier f$4;
    public final long f$5;
    public final PaddingValuesImpl f$6;
    public final Function0 f$7;
    public final int f$8;
    public final int f$9;

    public IncomingOutgoingCallButtonKt$$ExternalSyntheticLambda1(String label, FocusNavigationParams focusNavigationParams, ImageVector icon, long containerColor, Modifier modifier, long contentColor, PaddingValuesImpl contentPadding, Function0 onClick, int changed, int defaults) {
        this.f$0 = label;
        this.f$1 = focusNavigationParams;
        this.f$2 = icon;
        this.f$3 = containerColor;
        this.f$4 = modifier;
        this.f$5 = contentColor;
        this.f$6 = contentPadding;
        this.f$7 = onClick;
        this.f$8 = changed;
        this.f$9 = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composerArg;
        ((Integer) changedArg).intValue();
        // ORing 1 sets bit 0 of the saved changed mask. By Compose convention that bit forces the
        // body to run, so the rerun is not skipped. For example, a saved mask of 6 is passed on as
        // 7.
        int updateChangedFlags = Updater.updateChangedFlags(this.f$8 | 1);
        UuidKt.IncomingOutgoingCallButton_aiVZz_o(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, composerImpl, updateChangedFlags, this.f$9);
        return Unit.INSTANCE;
    }
}
