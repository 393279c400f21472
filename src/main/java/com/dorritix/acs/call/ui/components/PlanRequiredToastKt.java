/*
 * Shows a toast bound to a given ToastState whose text color comes from the theme's
 * onPrimaryContainer. It follows the Compose restart-group pattern: compare state, run or skip the
 * body, then register a rerun callback.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;

import com.dorritix.acs.theme.TeamsColors;
import com.dorritix.acs.theme.ThemeKt;
import com.dorritix.realcompose.NavigableButtonKt$$ExternalSyntheticLambda3;
import com.dorritix.realcompose.toast.ToastKt;
import com.dorritix.realcompose.toast.ToastState;

import io.ktor.http.URLParserKt$$ExternalSyntheticLambda0;

public abstract class PlanRequiredToastKt {
    /**
     * Padding order is start 12, top 8, end 24, bottom 8 dp.
     */
    public static final PaddingValuesImpl ContentPadding = new PaddingValuesImpl(12.0f, 8.0f, 24.0f, 8.0f);

    public static final void PlanRequiredToast(final ToastState state, ComposerImpl composer, final int changed) {
        int dirty;
        composer.startRestartGroup(-902327753);
        // Bit 2 (value 4) marks state as changed and bit 1 (value 2) as unchanged. For example, an
        // unchanged state with changed 0 gives dirty 2.
        dirty = (composer.changed(state) ? 4 : 2) | changed;
        // With dirty 2, (2 & 3) == 2 and bit 0 is clear, so the body is skipped.
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            TeamsColors teamsColors = (TeamsColors) composer.consume(ThemeKt.LocalColors);
            final long textColor = teamsColors.onPrimaryContainer;
            // Shifting by 3 moves state's bits into the slot for Toast's second parameter, where
            // state is passed.
            ToastKt.Toast_OCcUtpk(null, state, 0L, null, null, Thread_jvmKt.rememberComposableLambda(-1380321485, new NavigableButtonKt$$ExternalSyntheticLambda3(textColor, state), composer), composer, (dirty << 3) & 0x70 | 0x30000);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        // A null return means the runtime kept no scope for this group, so no rerun block is set.
        if (endRestartGroup != null) {
            endRestartGroup.block = new URLParserKt$$ExternalSyntheticLambda0(changed, 22, state);
        }
    }
}
