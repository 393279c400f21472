package com.dorritix.acs.common.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import coil3.size.DimensionKt;

import com.dorritix.realcompose.FocusNavigationParams;

import io.sentry.util.UrlUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Holds the arguments of one of two composable calls and replays that call when invoked with a
 * composer. The constructor used sets $r8$classId. The first constructor stores arguments for
 * ErrorScreen_WnIbOtI, and the second stores arguments for GuestNameButton_DoPahcc. Fields f$2 and
 * f$6 are typed Object because they hold different types in the two modes, and invoke casts them
 * back.
 */
public final /* synthetic */ class ErrorScreenKt$$ExternalSyntheticLambda1 implements Function2 {
    /**
     * Set to 0 by the first constructor and 1 by the second; any value other than 0 takes the
     * default branch.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ ImageVector f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ Object f$2;
    public final /* synthetic */ long f$3;
    public final /* synthetic */ long f$4;
    public final /* synthetic */ Function0 f$5;
    public final /* synthetic */ Object f$6;
    public final /* synthetic */ int f$7;
    public final /* synthetic */ int f$8;

    /**
     * Takes arguments in the same order as ErrorScreen_WnIbOtI, so f$0 to f$6 line up one to one
     * with that call, followed by the changed and defaults masks.
     */
    public /* synthetic */ ErrorScreenKt$$ExternalSyntheticLambda1(ImageVector imageVector, String text, String secondText, long firstValue, long secondValue, Function0 callback, Function2 content, int changed, int defaults) {
        this.$r8$classId = 0;
        this.f$0 = imageVector;
        this.f$1 = text;
        this.f$2 = secondText;
        this.f$3 = firstValue;
        this.f$4 = secondValue;
        this.f$5 = callback;
        this.f$6 = content;
        this.f$7 = changed;
        this.f$8 = defaults;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.$r8$classId) {
            case 0: {
                ComposerImpl composer = (ComposerImpl) composerObject;
                ((Number) changedObject).intValue();
                ImageVector imageVector = this.f$0;
                String text = this.f$1;
                String secondText = (String) this.f$2;
                long firstValue = this.f$3;
                long secondValue = this.f$4;
                Function0 callback = this.f$5;
                Function2 content = (Function2) this.f$6;
                // Bit 0 is set on the stored mask before Updater.updateChangedFlags, for example a
                // stored 6 becomes 7.
                int updateChangedFlags = Updater.updateChangedFlags(this.f$7 | 1);
                // The defaults mask is passed through unchanged.
                int defaults = this.f$8;
                DimensionKt.ErrorScreen_WnIbOtI(imageVector, text, secondText, firstValue, secondValue, callback, content, composer, updateChangedFlags, defaults);
                break;
            }
            default: {
                String text = this.f$1;
                FocusNavigationParams params = (FocusNavigationParams) this.f$2;
                ImageVector imageVector = this.f$0;
                long firstValue = this.f$3;
                Function0 callback = this.f$5;
                Modifier modifier = (Modifier) this.f$6;
                long secondValue = this.f$4;
                int changed = this.f$7;
                ((Number) changedObject).intValue();
                int updateChangedFlags = Updater.updateChangedFlags(changed | 1);
                int defaults = this.f$8;
                ComposerImpl composer = (ComposerImpl) composerObject;
                // The argument order differs from the field order: text, params, image vector,
                // first long, callback, modifier, then second long.
                UrlUtils.GuestNameButton_DoPahcc(
                        text, params, imageVector, firstValue, callback,
                        modifier,
                        secondValue, composer, updateChangedFlags, defaults);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Fills the fields in a different order from the first constructor. f$2 holds the
     * FocusNavigationParams and f$6 the Modifier, which matches the casts in the default branch.
     */
    public /* synthetic */ ErrorScreenKt$$ExternalSyntheticLambda1(String text, FocusNavigationParams focusNavigationParams, ImageVector imageVector, long firstValue, Function0 callback, Modifier modifier, long secondValue, int changed, int defaults) {
        this.$r8$classId = 1;
        this.f$1 = text;
        this.f$2 = focusNavigationParams;
        this.f$0 = imageVector;
        this.f$3 = firstValue;
        this.f$5 = callback;
        this.f$6 = modifier;
        this.f$4 = secondValue;
        this.f$7 = changed;
        this.f$8 = defaults;
    }
}
