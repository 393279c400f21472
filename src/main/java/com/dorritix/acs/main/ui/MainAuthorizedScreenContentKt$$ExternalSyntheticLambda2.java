/*
 * Stores every input of the main authorized screen so the screen can be drawn again later as a
 * function of a composer and an int. The inputs are two Async states, the selected contacts set,
 * the contacts source, three booleans and six callbacks. Each call passes them to
 * SentryUUID.MainAuthorizedScreenContent in constructor order.
 */
package com.dorritix.acs.main.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import com.dorritix.acs.config.AppConfig;
import com.dorritix.common.Async;

import io.sentry.SentryUUID;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MainAuthorizedScreenContentKt$$ExternalSyntheticLambda2 implements Function2 {
    public final Async $accountState;
    public final Async $contactsState;
    public final AppConfig.ContactsSource $contactsSource;
    public final boolean $isOnline;
    public final boolean $isSignedIn;
    public final Set $selectedContacts;
    public final boolean $showSignOut;
    public final Function0 $onContacts;
    public final Function0 $onDismiss;
    public final Function0 $onJoinMeeting;
    public final Function0 $onScanCode;
    public final Function0 $onSettings;
    public final Function0 $onSignOut;

    /**
     * The constructor order, with showSignOut between onSignOut and onDismiss, is the order the
     * screen call uses. A new input must be placed the same way in both.
     */
    public MainAuthorizedScreenContentKt$$ExternalSyntheticLambda2(Async accountState, Async contactsState, Set selectedContacts, AppConfig.ContactsSource contactsSource, boolean isOnline, boolean isSignedIn, Function0 onJoinMeeting, Function0 onScanCode, Function0 onContacts, Function0 onSettings, Function0 onSignOut, boolean showSignOut, Function0 onDismiss, int changed) {
        this.$accountState = accountState;
        this.$contactsState = contactsState;
        this.$selectedContacts = selectedContacts;
        this.$contactsSource = contactsSource;
        this.$isOnline = isOnline;
        this.$isSignedIn = isSignedIn;
        this.$onJoinMeeting = onJoinMeeting;
        this.$onScanCode = onScanCode;
        this.$onContacts = onContacts;
        this.$onSettings = onSettings;
        this.$onSignOut = onSignOut;
        this.$showSignOut = showSignOut;
        this.$onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        // The int argument is unboxed and discarded. The flags passed on are updateChangedFlags(1)
        // every time, whatever the captured values are.
        SentryUUID.MainAuthorizedScreenContent(this.$accountState, this.$contactsState, this.$selectedContacts, this.$contactsSource, this.$isOnline, this.$isSignedIn, this.$onJoinMeeting, this.$onScanCode, this.$onContacts, this.$onSettings, this.$onSignOut, this.$showSignOut, this.$onDismiss, (ComposerImpl) obj, Updater.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
