/*
 * A Function2 that recomposes one of two views with saved arguments and flags: GroupView for a
 * group item in case 0, or ContextMenuItem in case 1. Each constructor stores its values in the
 * shared slots in its own order, and invoke casts them back the same way. arg$7 holds the caller's
 * flags and is passed on with bit 1 set.
 */
package com.dorritix.acs.groups.ui;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import coil3.decode.DecodeUtils;

import com.dorritix.acs.groups.model.Group;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// (Function2)
public final /* synthetic */ class GroupsScreenLambda8 implements Function2 {
    /**
     * Case number, set by the constructor that was used; any value other than 0 takes the
     * context-menu branch.
     */
    public final /* synthetic */ int $classId;
    /**
     * In case 0 this holds the Group; in case 1 it holds the menu colors.
     */
    public final /* synthetic */ Object arg$1;
    public final /* synthetic */ String arg$2;
    /**
     * In case 0 this holds the label string; in case 1 it holds the item modifier.
     */
    public final /* synthetic */ Object arg$3;
    /**
     * The click action in both cases.
     */
    public final /* synthetic */ Function0 arg$4;
    /**
     * The boolean argument in both cases: the index check passed to GroupView, or the value passed
     * to ContextMenuItem.
     */
    public final /* synthetic */ boolean arg$5;
    /**
     * In case 0 this holds the FocusRequester; in case 1 it holds the Function3 passed to
     * ContextMenuItem.
     */
    public final /* synthetic */ Object arg$6;
    public final /* synthetic */ int arg$7;

    /**
     * Saves GroupView's arguments in the order GroupView takes them, with i as the flags.
     */
    public /* synthetic */ GroupsScreenLambda8(Group group, String str, String str2, Function0 function0, boolean z, FocusRequester focusRequester, int i) {
        this.$classId = 0;
        this.arg$1 = group;
        this.arg$2 = str;
        this.arg$3 = str2;
        this.arg$4 = function0;
        this.arg$5 = z;
        this.arg$6 = focusRequester;
        this.arg$7 = i;
    }

    /**
     * The incoming Integer is unboxed but ignored, and arg$7 | 1 is used instead; for example,
     * arg$7 = 4 becomes 5 before the flags are updated.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        switch (this.$classId) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = Updater.updateChangedFlags(this.arg$7 | 1);
                DecodeUtils.GroupView((Group) this.arg$1, this.arg$2, (String) this.arg$3, this.arg$4, this.arg$5, (FocusRequester) this.arg$6, composer, updateChangedFlags);
                return unit;
            // The menu branch reads arg$2 and arg$5 first, then arg$1, arg$3, arg$6 and arg$4, to
            // match ContextMenuItem's parameter order.
            default:
                ComposerImpl composer2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                ContextMenuUiKt.ContextMenuItem(this.arg$2, this.arg$5, (ContextMenuColors) this.arg$1, (Modifier) this.arg$3, (Function3) this.arg$6, this.arg$4, composer2, Updater.updateChangedFlags(this.arg$7 | 1));
                return unit;
        }
    }

    /**
     * Builds the case-1 instance and fills the slots out of order, so each value lands where the
     * default branch reads it.
     */
    public /* synthetic */ GroupsScreenLambda8(String str, boolean z, ContextMenuColors contextMenuColors, Modifier modifier, Function3 function3, Function0 function0, int i) {
        this.$classId = 1;
        this.arg$2 = str;
        this.arg$5 = z;
        this.arg$1 = contextMenuColors;
        this.arg$3 = modifier;
        this.arg$6 = function3;
        this.arg$4 = function0;
        this.arg$7 = i;
    }
}
