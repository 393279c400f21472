/*
 * Wraps a call to either the contacts screen or the favourites screen so it can be run through
 * Function2.invoke. Both branches receive the same three stored objects: an action, a navigation
 * callback and the view model. They also receive the composer taken from invoke's first argument,
 * and the second argument is ignored.
 */
package com.dorritix.acs.contacts.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import com.dorritix.acs.NavigationKt$$ExternalSyntheticLambda5;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlin.uuid.UuidKt;

public final class ContactsComposable implements Function2 {

    // 0 shows the contacts screen, anything else the favourites screen.
    public final int classId;

    public final Function0 action;

    public final NavigationKt$$ExternalSyntheticLambda5 navigate;

    /**
     * Shared by both screens, so each branch gets the same instance.
     */
    public final ContactsViewModel viewModel;

    public ContactsComposable(Function0 action,
                              NavigationKt$$ExternalSyntheticLambda5 navigate,
                              ContactsViewModel viewModel,
                              int changed,
                              int classId) {
        this.classId = classId;
        this.action = action;
        this.navigate = navigate;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        ContactsViewModel viewModel = this.viewModel;
        NavigationKt$$ExternalSyntheticLambda5 navigate = this.navigate;
        Function0 action = this.action;
        // Cast once before the switch because both branches need the composer.
        ComposerImpl composer = (ComposerImpl) p1;
        switch (this.classId) {
            case 0:
                // Flags start from the constant 1 in both branches; no caller flags are kept on
                // the instance.
                UuidKt.ContactsScreen(action,
                                      navigate,
                                      viewModel,
                                      composer,
                                      Updater.updateChangedFlags(1));
                return unit;
            default:
                MathKt.FavouritesScreen(action,
                                        navigate,
                                        viewModel,
                                        composer,
                                        Updater.updateChangedFlags(1));
                return unit;
        }
    }
}
