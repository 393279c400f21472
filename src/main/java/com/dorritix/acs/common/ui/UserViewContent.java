/*
 * Packages the arguments for one UserView_Vc6wB30 call into an object so the call can be made
 * later through Function2.invoke. The constructor stores all nine values, and invoke forwards them
 * in the same order. It takes its first argument as the composer and ignores the second.
 */
package com.dorritix.acs.common.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import com.dorritix.acs.contacts.domain.model.ImageSource$Binary;

import io.ktor.util.StringValuesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserViewContent implements Function2 {

    public final String primaryText;

    public final String secondaryText;

    /**
     * Kept by reference, so changes to its byte array after construction are seen by later invoke
     * calls.
     */
    public final ImageSource$Binary image;

    public final String tertiaryText;

    public final Modifier modifier;

    public final long primaryValue;

    public final long secondaryValue;

    public final Function2 trailingContent;

    /**
     * Caller's change flags; invoke ORs in the lowest bit before passing them through
     * Updater.updateChangedFlags, so a stored 0 goes in as 1.
     */
    public final int changed;

    public UserViewContent(String primaryText,
                           String secondaryText,
                           ImageSource$Binary image,
                           String tertiaryText,
                           Modifier modifier,
                           long primaryValue,
                           long secondaryValue,
                           Function2 trailingContent,
                           int changed) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.image = image;
        this.tertiaryText = tertiaryText;
        this.modifier = modifier;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.trailingContent = trailingContent;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Throws ClassCastException if the first argument is not a ComposerImpl.
        ComposerImpl composer = (ComposerImpl) p1;
        int changedFlags = Updater.updateChangedFlags(this.changed | 1);
        StringValuesKt.UserView_Vc6wB30(this.primaryText,
                                        this.secondaryText,
                                        this.image,
                                        this.tertiaryText,
                                        this.modifier,
                                        this.primaryValue,
                                        this.secondaryValue,
                                        this.trailingContent,
                                        composer,
                                        changedFlags);
        return Unit.INSTANCE;
    }
}
