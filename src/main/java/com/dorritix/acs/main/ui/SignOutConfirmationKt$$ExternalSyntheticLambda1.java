package com.dorritix.acs.main.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import io.ktor.http.QueryKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SignOutConfirmationKt$$ExternalSyntheticLambda1 implements Function2 {
    public final boolean $isSigningOut;
    public final Function0 $onConfirm;
    public final Function0 $onCancel;

    /**
     * changed is ignored, and the screen always receives flags of 1.
     */
    public SignOutConfirmationKt$$ExternalSyntheticLambda1(boolean isSigningOut, Function0 onConfirm, Function0 onCancel, int changed) {
        this.$isSigningOut = isSigningOut;
        this.$onConfirm = onConfirm;
        this.$onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The Integer argument is never read.
        QueryKt.SignOutConfirmationScreen(this.$isSigningOut, this.$onConfirm, this.$onCancel, (ComposerImpl) obj, Updater.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
