/*
 * Builds the content of a guard dialog's button for Compose, with the variant choosing the dialog:
 * 0 builds the internet guard button, and any other value builds the clock skew guard button. Both
 * branches lay out the same NavigableButton, with a top padding of 34, content padding of 36
 * horizontally and 10 vertically, and the focus requester in every focus navigation slot. The
 * click callback is kept in the composer's remembered slot and rebuilt only when the context
 * instance changes or the slot is still empty, so recompositions with the same context reuse one
 * callback.
 */
package com.dorritix.acs.internet;

import android.content.Context;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.focus.FocusRequester;

import coil3.util.DrawableUtils;

import com.dorritix.acs.NavigationKt$$ExternalSyntheticLambda15;
import com.dorritix.acs.system.clock.ui.ComposableSingletons$ClockSkewGuardKt;
import com.dorritix.realcompose.FocusNavigationParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class InternetGuardKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Selects the branch in invoke; only 0 is tested explicitly.
     */
    public final int variant;
    public final FocusRequester focusRequester;
    public final Context context;

    public InternetGuardKt$$ExternalSyntheticLambda0(FocusRequester focusRequester, Context context, int variant) {
        this.variant = variant;
        this.focusRequester = focusRequester;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unit = Unit.INSTANCE;
        NeverEqualPolicy empty = Composer$Companion.Empty;
        // invoke receives the composer and the change flags as untyped arguments and returns Unit
        // in both branches.
        switch (variant) {
            case 0:
                {
                    // Guard button of the internet guard dialog
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    int changed = (Integer) changedArg;
                    // With changed = 2 the second argument is false, and with 0, 1 or 3 it is
                    // true; the first argument keeps only the lowest bit of changed.
                    if (composer.shouldExecute(1 & changed, (changed & 3) != 2)) {
                        // The padding is 34 on the top and zero on the other sides.
                        Modifier modifier = SpacerKt.padding_qDBjuR0$default(Modifier$Companion.$$INSTANCE, 0.0F, 34.0F,
                                0.0F, 0.0F, 13);
                        // The values are start 36, top 10, end 36 and bottom 10.
                        PaddingValuesImpl contentPadding = new PaddingValuesImpl(36.0F, 10.0F, 36.0F, 10.0F);
                        FocusNavigationParams params = new FocusNavigationParams(focusRequester, focusRequester,
                                focusRequester);
                        // changedInstance compares the context with the one recorded in the
                        // previous composition, so a new context forces a new callback.
                        boolean changedInstance = composer.changedInstance(context);
                        Object onClick = composer.rememberedValue();
                        // Comparing against the composer's empty marker detects the first
                        // composition, when nothing has been remembered yet.
                        if (changedInstance || onClick == empty) {
                            onClick = new NavigationKt$$ExternalSyntheticLambda15(context, 2);
                            composer.updateRememberedValue(onClick);
                        }
                        // The callback is cast to Function0 because it is read from the untyped
                        // remembered slot.
                        DrawableUtils.NavigableButton_zSP4QSg(modifier, 0L, 0L, 0L, 0L, params, contentPadding, 0.0F,
                                (Function0) onClick, ComposableSingletons$InternetGuardKt.lambda$39810949, composer,
                                806879238, 158);
                    } else {
                        // When the call is skipped, the composer moves past this group and keeps
                        // the output of the earlier composition.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Every variant other than 0 takes this branch.
            default:
                {
                    // Guard button of the clock skew guard dialog
                    ComposerImpl composer = (ComposerImpl) composerArg;
                    int changed = (Integer) changedArg;
                    if (composer.shouldExecute(1 & changed, (changed & 3) != 2)) {
                        Modifier modifier = SpacerKt.padding_qDBjuR0$default(Modifier$Companion.$$INSTANCE, 0.0F, 34.0F,
                                0.0F, 0.0F, 13);
                        PaddingValuesImpl contentPadding = new PaddingValuesImpl(36.0F, 10.0F, 36.0F, 10.0F);
                        FocusNavigationParams params = new FocusNavigationParams(focusRequester, focusRequester,
                                focusRequester);
                        boolean changedInstance = composer.changedInstance(context);
                        Object onClick = composer.rememberedValue();
                        if (changedInstance || onClick == empty) {
                            // This differs from the first branch only in passing 3 instead of 2 to
                            // the callback and, below, in the content lambda.
                            onClick = new NavigationKt$$ExternalSyntheticLambda15(context, 3);
                            composer.updateRememberedValue(onClick);
                        }
                        DrawableUtils.NavigableButton_zSP4QSg(modifier, 0L, 0L, 0L, 0L, params, contentPadding, 0.0F,
                                (Function0) onClick, ComposableSingletons$ClockSkewGuardKt._lambda$_2051889830, composer,
                                806879238, 158);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
