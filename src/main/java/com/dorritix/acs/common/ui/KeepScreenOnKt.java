package com.dorritix.acs.common.ui;

import android.content.Context;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

import db.call.CallHistoryQueries$$ExternalSyntheticLambda0;

import io.ktor.http.URLParserKt$$ExternalSyntheticLambda0;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Provides a composition local that holds the KeepScreenOnManager, plus a composable that reads
 * the local and the Android context. It registers a disposable effect built from both. The effect
 * factory is remembered and rebuilt only when the context or manager instance changes. A restart
 * block built from the same changed value and manager is stored so the composable can be
 * recomposed.
 */
public abstract class KeepScreenOnKt {
    /**
     * Composition local that holds the keep screen on manager to use for this composition.
     */
    public static final StaticProvidableCompositionLocal LocalKeepScreenOnManager;

    static {
        // Factory for the value the local returns when no provider sets it higher in the tree.
        Device$$ExternalSyntheticLambda0 defaultFactory = new Device$$ExternalSyntheticLambda0(8);
        LocalKeepScreenOnManager = new StaticProvidableCompositionLocal(defaultFactory);
    }

    /**
     * Helper Composable that [enable]s keeping the screen on for as long as it is in Composition.
     * @param keepScreenOnManager Override the default manager used for this Composable.
     */
    public static final void KeepScreenOn(KeepScreenOnManager keepScreenOnManager, ComposerImpl composer, final int changed) {
        composer.startRestartGroup(-154868391);
        // Bit 1 is forced on, so the boolean below depends only on bit 0: changed = 0 gives flags
        // 2 and false, changed = 1 gives flags 3 and true.
        int flags = changed | 2;
        if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
            composer.startDefaults();
            // If the caller set bit 0 and defaults are still valid, the given manager is kept.
            // Otherwise it is replaced by the value of LocalKeepScreenOnManager, so a manager
            // argument takes effect only on the first path.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
            } else {
                keepScreenOnManager = (KeepScreenOnManager) composer.consume(LocalKeepScreenOnManager);
            }
            composer.endDefaults();
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
            // Uses bitwise or, not ||, so both changedInstance calls run and each records its
            // value in the composer.
            boolean changedInstance = composer.changedInstance(context) | composer.changedInstance(keepScreenOnManager);
            Object rememberedValue = composer.rememberedValue();
            if (changedInstance || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new CallHistoryQueries$$ExternalSyntheticLambda0(5, context, keepScreenOnManager);
                composer.updateRememberedValue(rememberedValue);
            }
            // The key is the constant Unit, so it never differs between recompositions.
            Updater.DisposableEffect(Unit.INSTANCE, (Function1) rememberedValue, composer);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Stored on the restart scope so the scope has a block to run when it is recomposed,
            // carrying the manager in use at this point.
            endRestartGroup.block = new URLParserKt$$ExternalSyntheticLambda0(changed, 23, keepScreenOnManager);
        }
    }
}
