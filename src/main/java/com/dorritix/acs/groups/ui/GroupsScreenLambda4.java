/*
 * A Function2 that re-invokes one of four composables with a composer and flags, chosen by
 * $classId: the groups screen, a transition's value update, a captured composable lambda, or the
 * calls-observing screen. The five object slots hold that target's arguments, and arg$6 holds the
 * caller's flags, which are passed on with bit 1 set. The incoming Integer is unboxed but not
 * used.
 */
package com.dorritix.acs.groups.ui;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.Transition$TransitionAnimationState;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import coil3.decode.DecodeUtils;

import com.dorritix.acs.call.ui.CallViewModel;
import com.dorritix.acs.call.ui.CallsObservingScreenKt;
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval;
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval;
import com.dorritix.acs.deeplinks.DeeplinkParser;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// (Function2)
public final /* synthetic */ class GroupsScreenLambda4 implements Function2 {
    public final /* synthetic */ int $classId;
    public final /* synthetic */ Object arg$1;
    public final /* synthetic */ Object arg$2;
    public final /* synthetic */ Object arg$3;
    public final /* synthetic */ Object arg$4;
    public final /* synthetic */ Object arg$5;
    /**
     * Flags saved at construction; they are used in place of the int passed to invoke.
     */
    public final /* synthetic */ int arg$6;

    /**
     * Fills all slots; i2 chooses the case and i becomes arg$6.
     */
    public /* synthetic */ GroupsScreenLambda4(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i, int i2) {
        this.$classId = i2;
        this.arg$1 = obj;
        this.arg$2 = obj2;
        this.arg$3 = obj3;
        this.arg$4 = obj4;
        this.arg$5 = obj5;
        this.arg$6 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.$classId) {
            // Re-enters the groups screen with a GroupsState and two Function1 callbacks.
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Setting bit 1 before the update changes the value: arg$6 = 6 becomes 7 first.
                int updateChangedFlags = Updater.updateChangedFlags(this.arg$6 | 1);
                DecodeUtils.GroupsScreen((Set) this.arg$1, (Function0) this.arg$2, (Function1) this.arg$3, (Function1) this.arg$4, (GroupsState) this.arg$5, composer, updateChangedFlags);
                return unit;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = Updater.updateChangedFlags(this.arg$6 | 1);
                // Applies the captured initial and target values and animation spec to the
                // transition's animation state.
                TransitionKt.UpdateInitialAndTargetValues((Transition) this.arg$1, (Transition$TransitionAnimationState) this.arg$2, this.arg$3, this.arg$4, (FiniteAnimationSpec) this.arg$5, composer2, updateChangedFlags2);
                return unit;
            // Here arg$6 is updated first and bit 1 is set afterwards, in the reverse order of the
            // other cases, before the four stored values are passed to the captured composable
            // lambda.
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                ((ComposableLambdaImpl) this.arg$1).invoke(this.arg$2, this.arg$3, this.arg$4, this.arg$5, composer3, Updater.updateChangedFlags(this.arg$6) | 1);
                return unit;
            // Any case number other than 0 to 2 re-enters the calls-observing screen with its view
            // model, zoom and volume intervals, deeplink parser and content lambda.
            default:
                ComposerImpl composer4 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = Updater.updateChangedFlags(this.arg$6 | 1);
                CallsObservingScreenKt.CallsObservingScreen((CallViewModel) this.arg$1, (ZoomControlInterval) this.arg$2, (VolumeControlInterval) this.arg$3, (DeeplinkParser) this.arg$4, (ComposableLambdaImpl) this.arg$5, composer4, updateChangedFlags3);
                return unit;
        }
    }
}
