/*
 * Implements a two-argument composable callback whose work is picked by classId: 0 re-runs
 * KeyboardClosedEffect with a stored callback, 1 composes one lazy grid item by its global index,
 * and any other value draws the default cursor handle for a stored modifier. target and value hold
 * the one object and the one integer that each case needs.
 */
package com.dorritix.realcompose.effect;

import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl;
import androidx.compose.foundation.lazy.grid.LazyGridItemScopeImpl;
import androidx.compose.foundation.lazy.layout.IntervalList$Interval;
import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import io.ktor.util.CryptoKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable lambdas for the keyboard-closed effect, lazy grid items and the default cursor handle,
 * selected by {@code classId}.
 */
public final class KeyboardClosedEffectKt$$ExternalSyntheticLambda1 implements Function2 {
    public final int classId;
    public final Object target;
    public final int value;

    /**
     * This constructor fixes classId to 2, which falls to the default branch. changed is not
     * stored, and value keeps the defaults mask that is later passed to DefaultCursorHandle.
     */
    public KeyboardClosedEffectKt$$ExternalSyntheticLambda1(Modifier modifier, int changed, int defaults) {
        classId = 2;
        target = modifier;
        value = defaults;
    }

    public KeyboardClosedEffectKt$$ExternalSyntheticLambda1(int value, int classId, Object target) {
        this.classId = classId;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (classId) {
            case 0: {
                ComposerImpl $composer = (ComposerImpl) obj;
                // value | 1 sets the force bit before updateChangedFlags, so the restarted call
                // recomposes.
                CryptoKt.KeyboardClosedEffect((Function0) target, $composer, Updater.updateChangedFlags(value | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                LazyGridItemProviderImpl itemProvider = (LazyGridItemProviderImpl) target;
                ComposerImpl composerImpl = (ComposerImpl) obj;
                int intValue = (Integer) obj2;
                // Bit 0 of the incoming flags forces execution; otherwise the item runs unless
                // bits 0–1 equal 2, which lets it skip.
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    IntervalList$Interval interval = itemProvider.intervalContent.intervals.get_2(value);
                    // value is the global item index, and subtracting the interval start gives the
                    // local index; for example, index 12 in an interval starting at 10 gives 2.
                    int localIndex = value - interval.startIndex;
                    ComposableLambdaImpl content = (ComposableLambdaImpl) interval.value.extras;
                    content.invoke(LazyGridItemScopeImpl.INSTANCE, Integer.valueOf(localIndex), composerImpl, Integer.valueOf(6));
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Modifier modifier = (Modifier) target;
                ComposerImpl $composer = (ComposerImpl) obj;
                AndroidCursorHandle_androidKt.DefaultCursorHandle(modifier, $composer, Updater.updateChangedFlags(1), value);
                return Unit.INSTANCE;
            }
        }
    }
}
