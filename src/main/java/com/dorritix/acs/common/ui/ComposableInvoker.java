/*
 * Adapts three different composable calls to a single two-argument function object. Each instance
 * stores a subject, a long value, a content object and change flags. invoke dispatches on classId
 * to one of three rendering functions and casts the stored objects to the types that branch needs.
 * It takes its first argument as the composer, ignores the second and returns Unit in every
 * branch.
 */
package com.dorritix.acs.common.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.core.os.BundleKt;

import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus;
import com.dorritix.acs.system.clock.presentation.ClockSkewUiState;
import com.dorritix.acs.system.clock.ui.ComposableSingletons$ClockSkewGuardKt;

import kotlin.Unit;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;

public final class ComposableInvoker implements Function2 {

    // Selects which composable is invoked: 0 = trailing voice command, 1 = picture status, else clock skew guard.
    public final int classId;

    /**
     * Cast in invoke to String for classId 0, TakePictureStatus for 1 and ClockSkewUiState
     * otherwise, so its runtime type must match classId or invoke throws ClassCastException.
     */
    public final Object subject;

    public final long value;

    /**
     * Holds a Modifier for classIds 0 and 1 and a ComposableLambdaImpl for the default branch, and
     * is cast to match.
     */
    public final Object content;

    /**
     * Caller's change flags; invoke sets their lowest bit before passing them through
     * Updater.updateChangedFlags, so a stored 6 goes in as 7.
     */
    public final int changed;

    /**
     * Builds the clock-skew variant: classId is fixed at 2, which reaches the default branch, and
     * content is the lambda that branch casts.
     */
    public ComposableInvoker(ClockSkewUiState state, long value, ComposableLambdaImpl content, int changed) {
        this.classId = 2;
        ComposableLambdaImpl lambda = ComposableSingletons$ClockSkewGuardKt._lambda$_521313720;
        this.subject = state;
        this.value = value;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Builds the variants that carry a Modifier; because the default branch casts content to
     * ComposableLambdaImpl, a Modifier stored here fits classIds 0 and 1.
     */
    public ComposableInvoker(Object subject, long value, Modifier modifier, int changed, int classId) {
        this.classId = classId;
        this.subject = subject;
        this.value = value;
        this.content = modifier;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        int changed = this.changed;
        Object content = this.content;
        Object subject = this.subject;
        switch (this.classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) p1;
                EnumEntriesKt.TrailingVoiceCommand_3IgeMak((String) subject,
                                                           this.value,
                                                           (Modifier) content,
                                                           composer,
                                                           Updater.updateChangedFlags(changed | 1));
                return unit;
            }
            case 1: {
                ComposerImpl composer = (ComposerImpl) p1;
                MathKt.TakePictureStatusIndicator_3IgeMak((TakePictureStatus) subject,
                                                          this.value,
                                                          (Modifier) content,
                                                          composer,
                                                          Updater.updateChangedFlags(changed | 1));
                return unit;
            }
            default: {
                ComposableLambdaImpl
                    lambda =
                    ComposableSingletons$ClockSkewGuardKt._lambda$_521313720;
                ComposerImpl composer = (ComposerImpl) p1;
                BundleKt.ClockSkewGuard_NcHsxvU((ClockSkewUiState) subject,
                                                this.value,
                                                (ComposableLambdaImpl) content,
                                                composer,
                                                Updater.updateChangedFlags(changed | 1));
                return unit;
            }
        }
    }
}
