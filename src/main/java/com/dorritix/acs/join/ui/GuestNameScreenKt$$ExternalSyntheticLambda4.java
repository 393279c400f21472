/*
 * Stores the guest name screen's state and six callbacks so the screen can be run again later as a
 * function of a composer and an int. Each call ignores the int and passes the stored arguments to
 * UrlUtils.GuestNameScreen in the order they were captured.
 */
package com.dorritix.acs.join.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import com.dorritix.acs.join.GuestNameState;

import io.sentry.util.UrlUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class GuestNameScreenKt$$ExternalSyntheticLambda4 implements Function2 {
    public final int $$changed;
    public final Function0 $onBack;
    public final Function0 $onClearName;
    public final Function1 $onNameChanged;
    public final Function0 $onSignOut;
    public final GuestNameState $state;
    public final Function0 $onJoin;
    public final Function0 $onAction;

    public GuestNameScreenKt$$ExternalSyntheticLambda4(GuestNameState guestNameState, Function0 onBack, Function1 onNameChanged, Function0 onJoin, Function0 onClearName, Function0 onSignOut, Function0 onAction, int changed) {
        this.$state = guestNameState;
        this.$onBack = onBack;
        this.$onNameChanged = onNameChanged;
        this.$onJoin = onJoin;
        this.$onClearName = onClearName;
        this.$onSignOut = onSignOut;
        this.$onAction = onAction;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The int argument is unboxed but not used. The value passed on is the captured changed
        // value with its lowest bit set, run through updateChangedFlags.
        UrlUtils.GuestNameScreen(this.$state, this.$onBack, this.$onNameChanged, this.$onJoin, this.$onClearName, this.$onSignOut, this.$onAction, (ComposerImpl) obj, Updater.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
