/*
 * A Function0 that, according to $classId, reads or resets a single MutableState. Some cases clear
 * the state, and others return its value as a boolean, grid content, an item provider, layout
 * coordinates or a ripple alpha. Callers must pair the case number with a state of the matching
 * type, because each read is an unchecked cast.
 */
package com.dorritix.acs.groups.ui;

import androidx.compose.foundation.internal.InlineClassHelperKt;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl;
import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import okio.Path$$ExternalSyntheticBUOutline0;

// (Function0)
public final /* synthetic */ class GroupsScreenLambda3 implements Function0 {
    /**
     * Case number, from 0 to 7; any other value takes the default branch, which stores null.
     */
    public final /* synthetic */ int $classId;
    public final /* synthetic */ MutableState arg$1;

    public /* synthetic */ GroupsScreenLambda3(MutableState mutableState, int i) {
        this.$classId = i;
        this.arg$1 = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$classId) {
            // Writes false, which suits a state used as a shown/hidden flag.
            case 0:
                this.arg$1.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            // Wraps the Function1 currently held in the state in new grid interval content each
            // time it is invoked.
            case 1:
                return new LazyGridIntervalContent((Function1) this.arg$1.getValue());
            // Calls the Function0 stored in the state and returns the provider it yields.
            case 2:
                return (LazyGridItemProviderImpl) ((Function0) this.arg$1.getValue()).invoke();
            case 3:
                Boolean bool = (Boolean) this.arg$1.getValue();
                bool.booleanValue();
                return bool;
            // Cases 4, 5 and 6 are identical: they return the stored coordinates, and a null value
            // raises IllegalStateException with "Required value was null.".
            case 4:
                LayoutCoordinates layoutCoordinates2 = (LayoutCoordinates) this.arg$1.getValue();
                if (layoutCoordinates2 == null) {
                    InlineClassHelperKt.throwIllegalStateExceptionForNullCheck("Required value was null.");
                    Path$$ExternalSyntheticBUOutline0.m();
                }
                return layoutCoordinates2;
            case 5:
                LayoutCoordinates layoutCoordinates3 = (LayoutCoordinates) this.arg$1.getValue();
                if (layoutCoordinates3 == null) {
                    InlineClassHelperKt.throwIllegalStateExceptionForNullCheck("Required value was null.");
                    Path$$ExternalSyntheticBUOutline0.m();
                }
                return layoutCoordinates3;
            case 6:
                LayoutCoordinates layoutCoordinates4 = (LayoutCoordinates) this.arg$1.getValue();
                if (layoutCoordinates4 == null) {
                    InlineClassHelperKt.throwIllegalStateExceptionForNullCheck("Required value was null.");
                    Path$$ExternalSyntheticBUOutline0.m();
                }
                return layoutCoordinates4;
            // Returns the stored RippleAlpha unchanged.
            case 7:
                return (RippleAlpha) this.arg$1.getValue();
            // Clears the state, so a later call to case 4, 5 or 6 on the same state would throw
            // until a value is stored again.
            default:
                this.arg$1.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
