/*
 * Stores the guest name text field's arguments so the field can be run again as a function of a
 * composer and an int. Each call passes the stored text, hint, error flag, value-change callback
 * and modifier to UrlUtils.GuestNameField unchanged.
 */
package com.dorritix.acs.join.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import io.sentry.util.UrlUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GuestNameScreenKt$$ExternalSyntheticLambda8 implements Function2 {
    public final int $$changed;
    public final String $hint;
    public final boolean $isError;
    public final Modifier $modifier;
    public final Function1 $onValueChange;
    public final String $text;

    public GuestNameScreenKt$$ExternalSyntheticLambda8(String text, String hint, boolean isError, Function1 onValueChange, Modifier modifier, int changed) {
        this.$text = text;
        this.$hint = hint;
        this.$isError = isError;
        this.$onValueChange = onValueChange;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The incoming int is ignored. The flags passed on are the captured changed value with its
        // lowest bit set, run through updateChangedFlags.
        UrlUtils.GuestNameField(this.$text, this.$hint, this.$isError, this.$onValueChange, this.$modifier, (ComposerImpl) obj, Updater.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
