/*
 * A Function6 that composes one grid item for a Group: it works out the changed flags for the
 * item's arguments, builds an "open team" label from the item index, remembers a click callback,
 * and calls GroupView. The captured boolean, Function1 and MutableState go into that callback and
 * are not used to lay out the item.
 */
package com.dorritix.acs.groups.ui;

import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import coil3.decode.DecodeUtils;

import com.dorritix.acs.R;
import com.dorritix.acs.call.ui.InCallScreenKt$$ExternalSyntheticLambda9;
import com.dorritix.acs.groups.model.Group;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;

// (Function6)
public final /* synthetic */ class GroupsScreenLambda2 implements Function6 {
    /**
     * Captured values that are handed on to the click callback, which is rebuilt when any of them
     * changes.
     */
    public final /* synthetic */ boolean arg$1;
    public final /* synthetic */ Function1 arg$2;
    public final /* synthetic */ MutableState arg$3;

    public /* synthetic */ GroupsScreenLambda2(boolean z, Function1 function1, MutableState mutableState) {
        this.arg$1 = z;
        this.arg$2 = function1;
        this.arg$3 = mutableState;
    }

    @Override // kotlin.jvm.functions.Function6
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        LazyGridItemScopeImpl lazyGridItemScopeImpl = (LazyGridItemScopeImpl) obj;
        Group group = (Group) obj2;
        int intValue = ((Integer) obj3).intValue();
        FocusRequester focusRequester = (FocusRequester) obj4;
        ComposerImpl composer = (ComposerImpl) obj5;
        int intValue2 = ((Integer) obj6).intValue();
        // These getClass calls throw NullPointerException if the scope, group or focus requester
        // is null.
        lazyGridItemScopeImpl.getClass();
        group.getClass();
        focusRequester.getClass();
        int i;
        // For each argument whose bits the caller left at zero, composer.changed sets the higher
        // bit of its pair when the value changed and the lower bit when it did not; for example, a
        // changed group with incoming 0 gives i = 32.
        if ((intValue2 & 48) == 0) {
            i = (composer.changed(group) ? 32 : 16) | intValue2;
        } else {
            i = intValue2;
        }
        if ((intValue2 & 384) == 0) {
            i |= composer.changed(intValue) ? 256 : 128;
        }
        if ((intValue2 & 3072) == 0) {
            i |= composer.changed(focusRequester) ? 2048 : 1024;
        }
        // The item recomposes unless the combined flags show that nothing relevant changed, in
        // which case the whole group is skipped.
        if (composer.shouldExecute(i & 1, (i & 9361) != 9360)) {
            String displayName = group.displayName;
            // A negative index is clamped before the one-based number is formed: index -1 gives 1,
            // and index 2 gives 3.
            String stringResource = FileUtils.stringResource(R.string.open_team_format, new Object[]{Integer.valueOf((intValue < 0 ? 0 : intValue) + 1)}, composer);
            // The index check is false only for negative indices and is passed to GroupView.
            boolean z2 = intValue >= 0;
            boolean z3 = this.arg$1;
            boolean changed = composer.changed(z3);
            Function1 function1 = this.arg$2;
            boolean changed2 = composer.changed(function1);
            // Checks whether the group bit recorded above is 32, the value set when the group
            // changed.
            boolean changed3 = (i & 112) == 32;
            MutableState mutableState = this.arg$3;
            Object rememberedValue = composer.rememberedValue();
            // The click callback is rebuilt when the flag, the Function1 or the group changed, or
            // when nothing is remembered yet, so it never keeps a stale group.
            if (changed || changed2 || changed3 || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new InCallScreenKt$$ExternalSyntheticLambda9(1, function1, group, mutableState, z3);
                composer.updateRememberedValue(rememberedValue);
            }
            // Moves the flag bits into GroupView's parameter slots: i = 32 gives (32 >> 3) & 14 =
            // 4, and the focus bit 2048 becomes 131072 after the shift by 6.
            DecodeUtils.GroupView(group, displayName, stringResource, (Function0) rememberedValue, z2, focusRequester, composer, ((i >> 3) & 14) | ((i << 6) & 458752));
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
