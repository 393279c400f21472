/*
 * Embeds an existing Android `View` in Compose through `AndroidView`, restarting and skipping like
 * any composable. The view's identity keys both the group and the remembered factory, so supplying
 * a different view instance rebuilds the factory, while the same instance reuses it.
 */
package com.dorritix.acs.call.ui.components;

import android.view.View;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;

import com.diamondedge.logging.KmLogKt;
import com.dorritix.acs.MainActivity$$ExternalSyntheticLambda2;

import io.ktor.http.CodecsKt$$ExternalSyntheticLambda1;

import kotlin.jvm.functions.Function1;

public abstract class CameraPreviewKt {
    static {
        // Runs once when the class is loaded, before any call to `CameraPreview`.
        KmLogKt.logging(null);
    }

    public static final void CameraPreview(View streamRendererView, Modifier modifier, ComposerImpl composer, int changed) {
        composer.startRestartGroup(-494047159);
        // Identity comparison: a different view object marks the first slot 4 (changed) and the
        // same object marks it 2, merged with the caller's flags.
        int flags = (composer.changedInstance(streamRendererView) ? 4 : 2) | changed;
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            // Keying the movable group on the view ties the remembered factory to that exact
            // instance rather than to call position.
            composer.startMovableGroup(1962052767, streamRendererView);
            boolean viewChanged = composer.changedInstance(streamRendererView);
            Object factory = composer.rememberedValue();
            if (viewChanged || factory == Composer$Companion.Empty) {
                factory = new CodecsKt$$ExternalSyntheticLambda1(12, streamRendererView);
                composer.updateRememberedValue(factory);
            }
            // Default mask 4 (bit 2) lets the third argument, passed as null, take its default.
            AndroidView_androidKt.AndroidView((Function1) factory, modifier, null, composer, 48, 4);
            composer.end(false);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl recomposeScope = composer.endRestartGroup();
        if (recomposeScope != null) {
            // The stored block captures the view, modifier and the caller's original flags so the
            // scope can rerun this function with the same inputs.
            recomposeScope.block = new MainActivity$$ExternalSyntheticLambda2(streamRendererView, modifier, changed, 23);
        }
    }
}
