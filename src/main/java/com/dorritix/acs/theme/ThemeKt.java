/*
 * Supplies the app's palette to a composition. TeamsTheme picks the dark or light TeamsColors,
 * pushes it to the host view through a side effect, publishes it through LocalColors, and wraps
 * content in MaterialTheme via ThemeComposableLambda. When it can skip, it keeps its previous
 * output. In both cases it registers ThemeRestartLambda so Compose can run it again with the same
 * arguments.
 */
package com.dorritix.acs.theme;

import android.view.View;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

import io.ktor.http.Url$$ExternalSyntheticLambda1;

import kotlin.jvm.functions.Function0;

public abstract class ThemeKt {
    /**
     * A static local: providing a different palette recomposes everything under the provider, not
     * only the places that read it.
     */
    public static final StaticProvidableCompositionLocal LocalColors = new StaticProvidableCompositionLocal(
        new Device$$ExternalSyntheticLambda0(22)
    );

    public static final void TeamsTheme(boolean isDark, ComposableLambdaImpl content, ComposerImpl $composer, int $changed) {
        $composer.startRestartGroup(1508831611);
        // Worked: with isDark unchanged and $changed = 16, dirty is 18, and 18 & 0x13 is 18, so
        // the second shouldExecute argument is false. With $changed = 0, dirty is 2 and it is
        // true.
        int dirty = ($composer.changed(isDark) ? 4 : 2) | $changed;

        if ($composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            TeamsColors colors;
            if (isDark) {
                colors = ColorKt.DarkColors;
            } else {
                colors = ColorKt.LightColors;
            }

            View view = (View) $composer.consume(AndroidCompositionLocals_androidKt.LocalView);
            // Apply the colors to the host view, except in layout previews
            if (!view.isInEditMode()) {
                $composer.startReplaceGroup(-1524961684);
                // The single | makes both checks run on every pass, so the composer's slot reads
                // stay the same each time. The effect lambda is rebuilt only when the view or the
                // palette changed.
                boolean changed = $composer.changedInstance(view) | $composer.changed(colors);
                Object effect = $composer.rememberedValue();
                if (changed || effect == Composer$Companion.Empty) {
                    effect = new Url$$ExternalSyntheticLambda1(14, view, colors);
                    $composer.updateRememberedValue(effect);
                }

                Updater.SideEffect((Function0) effect, $composer);
                $composer.end(false);
            } else {
                // An empty group with its own key keeps this branch's slot layout apart from the
                // other one, so switching modes never reuses the remembered effect.
                $composer.startReplaceGroup(-1524720473);
                $composer.end(false);
            }

            Updater.CompositionLocalProvider(LocalColors.defaultProvidedValue$runtime(colors),
                    Thread_jvmKt.rememberComposableLambda(352937147, new ThemeComposableLambda(colors, content), $composer),
                    $composer, 56);
        } else {
            $composer.skipToGroupEnd();
        }

        RecomposeScopeImpl scope = $composer.endRestartGroup();
        if (scope != null) {
            scope.block = new ThemeRestartLambda(isDark, content, $changed, 0);
        }

    }
}
