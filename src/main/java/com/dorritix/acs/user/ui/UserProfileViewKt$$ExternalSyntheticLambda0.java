/*
 * One class serves three composable callbacks. Each constructor stores a kind number and its
 * arguments in shared fields, and invoke switches on that kind to call UserProfileView,
 * SelectionHandleIcon or TextFieldSelectionHandle. The fields first and second are typed Object
 * because their contents change with the kind, so invoke casts them back. Every branch ignores the
 * incoming integer, sets bit 0 of the stored flags, and passes the result through
 * updateChangedFlags.
 */
package com.dorritix.acs.user.ui;

import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.style.ResolvedTextDirection;

import coil3.decode.DecodeUtils;
import coil3.util.DrawableUtils;

import com.dorritix.acs.user.domain.model.UserProfile;

import io.ktor.util.StringValuesKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final /* synthetic */ class UserProfileViewKt$$ExternalSyntheticLambda0 implements Function2 {
    // Selects which composable this shared lambda forwards to
    public final /* synthetic */ int lambdaKind;
    /**
     * Holds the profile for kind 0, the click handler for kind 1, and the text direction for kind
     * 2.
     */
    public final Object first;
    public final boolean flag;
    /**
     * Holds the modifier for kinds 0 and 1 and the selection manager for kind 2.
     */
    public final Object second;
    public final int changed;

    /**
     * Kind 1 stores the modifier in second and the click handler in first, the reverse of the
     * order the parameters arrive in.
     */
    public UserProfileViewKt$$ExternalSyntheticLambda0(Modifier modifier, Function0 onClick, boolean flag, int changed) {
        this.lambdaKind = 1;
        this.second = modifier;
        this.first = onClick;
        this.flag = flag;
        this.changed = changed;
    }

    /**
     * Kind 0 keeps the parameter order: profile in first, modifier in second.
     */
    public UserProfileViewKt$$ExternalSyntheticLambda0(UserProfile profile, boolean flag, Modifier modifier, int changed) {
        this.lambdaKind = 0;
        this.first = profile;
        this.flag = flag;
        this.second = modifier;
        this.changed = changed;
    }

    /**
     * Kind 2 stores the direction in first and the selection manager in second, and invoke casts
     * them back the same way.
     */
    public UserProfileViewKt$$ExternalSyntheticLambda0(boolean flag, ResolvedTextDirection direction, TextFieldSelectionManager manager, int changed) {
        this.lambdaKind = 2;
        this.flag = flag;
        this.first = direction;
        this.second = manager;
        this.changed = changed;
    }

    public final Object invoke(Object composer, Object changedArg) {
        int kind = this.lambdaKind;
        Object second = this.second;
        int changed = this.changed;
        Object first = this.first;
        boolean flag = this.flag;
        Unit unit = Unit.INSTANCE;
        // The composer argument must be a ComposerImpl and the integer a Number in every branch,
        // or a cast fails.
        switch (kind) {
            case 0:
                UserProfile profile = (UserProfile) first;
                Modifier modifier = (Modifier) second;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                ((Number) changedArg).intValue();
                // The stored flags gain their lowest bit before updating; for example, 0 becomes
                // 1.
                int updateChangedFlags = Updater.updateChangedFlags(changed | 1);
                DrawableUtils.UserProfileView(profile, flag, modifier, composerImpl, updateChangedFlags);
                return unit;
            case 1:
                Modifier modifier2 = (Modifier) second;
                Function0 onClick = (Function0) first;
                ComposerImpl composerImpl2 = (ComposerImpl) composer;
                ((Number) changedArg).intValue();
                // Arguments reach SelectionHandleIcon in its own order: modifier, handler, then
                // flag.
                int updateChangedFlags2 = Updater.updateChangedFlags(changed | 1);
                StringValuesKt.SelectionHandleIcon(modifier2, onClick, flag, composerImpl2, updateChangedFlags2);
                return unit;
            // Kind 2 is handled here, and so would any other kind value.
            default:
                ResolvedTextDirection direction = (ResolvedTextDirection) first;
                TextFieldSelectionManager state = (TextFieldSelectionManager) second;
                ComposerImpl composerImpl3 = (ComposerImpl) composer;
                ((Number) changedArg).intValue();
                // The flag goes first here, followed by the direction and the manager, unlike in
                // the other two branches.
                DecodeUtils.TextFieldSelectionHandle(flag, direction, state, composerImpl3, Updater.updateChangedFlags(changed | 1));
                return unit;
        }
    }
}
