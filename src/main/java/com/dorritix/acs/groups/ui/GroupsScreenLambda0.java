/*
 * A single Function2 whose behaviour is picked by $classId and which, given a ComposerImpl and an
 * Integer, renders one of five composables: the groups screen, a positioned Box with a context
 * menu, the incoming call screen, a participant camera stream view, or the group members screen.
 * Each constructor stores up to four captured values and fixes the case, and invoke casts those
 * slots back to the types its case needs. The slot contents must therefore match the case number
 * chosen at construction, or the casts fail with ClassCastException.
 */
package com.dorritix.acs.groups.ui;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.RulerKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;

import coil3.decode.DecodeUtils;

import com.dorritix.acs.NavigationKt$$ExternalSyntheticLambda5;
import com.dorritix.acs.call.ui.InCallScreenKt$$ExternalSyntheticLambda24;
import com.dorritix.acs.call.ui.IncomingCallScreenKt;
import com.dorritix.acs.call.ui.IncomingCallUiModel;
import com.dorritix.acs.call.ui.participants.ParticipantStreamViewKt;
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState;
import com.dorritix.acs.groups.model.Group;

import io.sentry.util.Objects;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.Flow;

// (Function2)
public final /* synthetic */ class GroupsScreenLambda0 implements Function2 {
    /**
     * Chooses the branch in invoke: 0 to 3 pick their own cases, and any other value falls to the
     * group-members default.
     */
    public final /* synthetic */ int $classId;
    /**
     * The four slots are untyped so that every case can share them; how each is read depends on
     * $classId.
     */
    public final /* synthetic */ Object arg$1;
    public final /* synthetic */ Object arg$2;
    public final /* synthetic */ Object arg$3;
    public final /* synthetic */ Object arg$4;

    /**
     * Builds the case-1 instance: a modifier for the Box, a state shared by the positioning and
     * menu callbacks, the Box content, and the context menu provider.
     */
    public /* synthetic */ GroupsScreenLambda0(Modifier modifier, MutableState mutableState, ComposableLambdaImpl composableLambdaImpl, BasicTextContextMenuProvider basicTextContextMenuProvider) {
        this.$classId = 1;
        this.arg$1 = modifier;
        this.arg$2 = mutableState;
        this.arg$3 = composableLambdaImpl;
        this.arg$4 = basicTextContextMenuProvider;
    }

    /**
     * In cases 0, 2, 3 and default the incoming flags are unboxed but ignored, and the target
     * composable gets flags computed from the constant 1 instead.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.$classId) {
            // Re-enters the groups screen composable with a Set, a Function0, a Function1 and a
            // GroupsViewModel.
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = Updater.updateChangedFlags(1);
                DecodeUtils.GroupsScreen((Set) this.arg$1, (Function0) this.arg$2, (Function1) this.arg$3, (GroupsViewModel) this.arg$4, composer, updateChangedFlags);
                return unit;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                int changedFlags = ((Integer) obj2).intValue();
                // The body runs unless shouldExecute declines, for example when the low two flag
                // bits equal 2; in that case the group is skipped.
                if (composer2.shouldExecute(changedFlags & 1, (changedFlags & 3) != 2)) {
                    Object rememberedValue = composer2.rememberedValue();
                    NeverEqualPolicy empty = Composer$Companion.Empty;
                    // The positioning callback is created only on the first composition at this
                    // position and reused afterwards, because Empty marks a slot with nothing
                    // remembered yet.
                    if (rememberedValue == empty) {
                        rememberedValue = new InCallScreenKt$$ExternalSyntheticLambda24((MutableState) this.arg$2, 5);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    Modifier positionedModifier = RulerKt.onGloballyPositioned((Modifier) this.arg$1, (Function1) rememberedValue);
                    // The Box lays out its children from the top-start corner; true is passed as
                    // the policy's second argument.
                    MeasurePolicy maybeCachedBoxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, true);
                    int compositeKeyHash = Long.hashCode(composer2.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = composer2.currentCompositionLocalScope();
                    Modifier materializeModifier = AbsoluteAlignment.materializeModifier(composer2, positionedModifier);
                    ComposeUiNode.Companion.getClass();
                    LayoutNode$Companion$Constructor$1 constructor = ComposeUiNode$Companion.Constructor;
                    // A new layout node is created only while inserting; on recomposition the
                    // existing node is reused, and composer2.end(true) below closes what
                    // startReusableNode opened.
                    composer2.startReusableNode();
                    if (composer2.inserting) {
                        composer2.createNode(constructor);
                    } else {
                        composer2.useNode();
                    }
                    // Measure policy, composition locals, key hash and modifier are written to the
                    // node before the content is composed into it.
                    Updater.set_impl(composer2, maybeCachedBoxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(composer2, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.init_impl(composer2, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(composer2, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
                    Updater.set_impl(composer2, materializeModifier, ComposeUiNode$Companion.SetModifier);
                    ((ComposableLambdaImpl) this.arg$3).invoke(composer2, Integer.valueOf(0));
                    // GroupsScreenLambda3 case 6 returns the LayoutCoordinates held in arg$2 and
                    // throws if none is stored, so the menu must not call it before that state is
                    // set.
                    Object rememberedValue2 = composer2.rememberedValue();
                    if (rememberedValue2 == empty) {
                        rememberedValue2 = new GroupsScreenLambda3((MutableState) this.arg$2, 6);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ((BasicTextContextMenuProvider) this.arg$4).ContextMenu((Function0) rememberedValue2, composer2, 6);
                    composer2.end(true);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            // Re-enters the incoming call screen with its UI model, two Function0 callbacks and a
            // Flow.
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = Updater.updateChangedFlags(1);
                IncomingCallScreenKt.IncomingCallScreen((IncomingCallUiModel) this.arg$1, (Function0) this.arg$2, (Function0) this.arg$3, (Flow) this.arg$4, composer3, updateChangedFlags2);
                return unit;
            // Re-enters the participant camera stream view inside a BoxWithConstraints scope.
            case 3:
                ComposerImpl composer4 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = Updater.updateChangedFlags(1);
                ParticipantStreamViewKt.ParticipantCameraStreamView((BoxWithConstraintsScopeImpl) this.arg$1, (Modifier) this.arg$2, (ParticipantsManagerState) this.arg$3, (Function2) this.arg$4, composer4, updateChangedFlags3);
                return unit;
            // In the group members branch arg$1 holds the Group and arg$2 the Function0, and the
            // call passes them in swapped order.
            default:
                ComposerImpl composer5 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = Updater.updateChangedFlags(1);
                Objects.GroupMembersScreen((Function0) this.arg$2, (Group) this.arg$1, (NavigationKt$$ExternalSyntheticLambda5) this.arg$3, (GroupMembersViewModel) this.arg$4, composer5, updateChangedFlags4);
                return unit;
        }
    }

    /**
     * Generic constructor: i2 becomes the case number, and i is accepted but never stored.
     */
    public /* synthetic */ GroupsScreenLambda0(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        this.$classId = i2;
        this.arg$1 = obj;
        this.arg$2 = obj2;
        this.arg$3 = obj3;
        this.arg$4 = obj4;
    }

    /**
     * Builds the group-members instance; the trailing int is ignored.
     */
    public /* synthetic */ GroupsScreenLambda0(Function0 function0, Group group, NavigationKt$$ExternalSyntheticLambda5 navigationLambda, GroupMembersViewModel groupMembersViewModel, int i) {
        this.$classId = 4;
        this.arg$2 = function0;
        this.arg$1 = group;
        this.arg$3 = navigationLambda;
        this.arg$4 = groupMembersViewModel;
    }
}
