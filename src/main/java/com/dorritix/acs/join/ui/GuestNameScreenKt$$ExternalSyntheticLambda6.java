/*
 * One object serves as several single-argument Compose configuration blocks that differ only in
 * their flag and id. For ids 0 to 4 the argument must be a FocusProperties, and the flag becomes
 * its canFocus setting. Any other id expects a ReusableGraphicsLayerScope instead. The caller must
 * pair the id with the matching argument type, or the cast throws ClassCastException.
 */
package com.dorritix.acs.join.ui;

import androidx.compose.ui.focus.FocusProperties;
import androidx.compose.ui.graphics.ReusableGraphicsLayerScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GuestNameScreenKt$$ExternalSyntheticLambda6 implements Function1 {
    public final int classId;
    public final boolean flag;

    public GuestNameScreenKt$$ExternalSyntheticLambda6(boolean flag, int classId) {
        this.classId = classId;
        this.flag = flag;
    }

    // Ids 0-4 set focusability, any other id flips the layer upside down.
    @Override
    public final Object invoke(Object obj) {
        boolean flag = this.flag;
        switch (this.classId) {
            case 0: {
                FocusProperties properties = (FocusProperties) obj;
                properties.setCanFocus(flag);
                return Unit.INSTANCE;
            }
            case 1: {
                FocusProperties properties = (FocusProperties) obj;
                properties.setCanFocus(flag);
                return Unit.INSTANCE;
            }
            case 2: {
                FocusProperties properties = (FocusProperties) obj;
                properties.setCanFocus(flag);
                return Unit.INSTANCE;
            }
            case 3: {
                FocusProperties properties = (FocusProperties) obj;
                properties.setCanFocus(flag);
                return Unit.INSTANCE;
            }
            case 4: {
                FocusProperties properties = (FocusProperties) obj;
                properties.setCanFocus(flag);
                return Unit.INSTANCE;
            }
            default: {
                ReusableGraphicsLayerScope scope = (ReusableGraphicsLayerScope) obj;
                // With flag true the rotation about the z axis is 180 degrees; with flag false it
                // goes back to 0, so the same object can undo an earlier flip.
                scope.setRotationZ(flag ? 180.0F : 0.0F);
                return Unit.INSTANCE;
            }
        }
    }
}
