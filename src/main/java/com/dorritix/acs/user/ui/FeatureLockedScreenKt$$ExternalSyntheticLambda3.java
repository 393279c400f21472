/*
 * Captures the arguments of one FeatureLockedScreen call so it can be called again later with the
 * same title, feature list, modifier, click handler and flags. The caller supplies only the
 * composer and an integer.
 */
package com.dorritix.acs.user.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.room.util.TableInfoKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FeatureLockedScreenKt$$ExternalSyntheticLambda3 implements Function2 {
    public final String title;
    public final List features;
    public final Modifier modifier;

    public final Function0 onClick;
    public final int changed;
    public final int defaultFlags;

    public /* synthetic */ FeatureLockedScreenKt$$ExternalSyntheticLambda3(String title, List features, Modifier modifier, Function0 onClick, int changed, int defaultFlags) {
        this.title = title;
        this.features = features;
        this.modifier = modifier;
        this.onClick = onClick;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    /**
     * The composer must be a ComposerImpl and the second argument an Integer, or a cast fails. The
     * integer's value is otherwise ignored, and the stored flags are used instead.
     */
    public final Object invoke(Object composer, Object changedArg) {
        String title = this.title;
        List features = this.features;
        Modifier modifier = this.modifier;
        Function0 onClick = this.onClick;
        int changed = this.changed;
        ((Integer) changedArg).intValue();
        // Sets the lowest bit of the stored flags before updateChangedFlags processes them; stored
        // 6 becomes 7, while 7 stays 7.
        int updateChangedFlags = Updater.updateChangedFlags(changed | 1);
        int defaultFlags = this.defaultFlags;
        // The default flags are passed through as captured, unlike the changed flags.
        TableInfoKt.FeatureLockedScreen(title, features, modifier, onClick, (ComposerImpl) composer, updateChangedFlags, defaultFlags);
        return Unit.INSTANCE;
    }
}
