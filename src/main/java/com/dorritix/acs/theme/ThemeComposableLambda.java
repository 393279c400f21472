/*
 * Adapts a captured value plus a content lambda into the two-argument function Compose invokes,
 * with kind choosing one of two wrappers. Kind 0 runs content inside MaterialTheme, using the
 * palette's ColorScheme and the shared Typography. Kind 1 runs it inside SystemStatusProvider with
 * a status view model. captured holds a TeamsColors or a SystemStatusViewModel, and invoke casts
 * it according to kind.
 */
package com.dorritix.acs.theme;

import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.dorritix.statusbar.SystemStatusViewModel;
import com.dorritix.statusbar.compose.SystemStatusViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemeComposableLambda implements Function2 {
    public final int kind;
    public final Object captured;
    public final ComposableLambdaImpl content;

    public ThemeComposableLambda(TeamsColors colors, ComposableLambdaImpl content) {
        this.kind = 0;
        this.captured = colors;
        this.content = content;
    }

    /**
     * The int argument is not stored; this constructor only fixes kind at 1.
     */
    public ThemeComposableLambda(SystemStatusViewModel viewModel, ComposableLambdaImpl content, int i) {
        this.kind = 1;
        this.captured = viewModel;
        this.content = content;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ComposerImpl composer = (ComposerImpl) o;
        switch (this.kind) {
            case 0: {
                TeamsColors colors = (TeamsColors) this.captured;
                int changed = (Integer) o1;
                // Worked: with changed = 2, (2 & 3) != 2 is false; with changed = 0 it is true.
                // When shouldExecute says no, skipToGroupEnd keeps the previous output.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    MaterialThemeKt.MaterialTheme(colors.material, null, TypographyKt.Typography, this.content, composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                SystemStatusViewModel viewModel = (SystemStatusViewModel) this.captured;
                // This branch has no skip check and always calls the provider.
                SystemStatusViewKt.SystemStatusProvider(viewModel, this.content, composer, Updater.updateChangedFlags(49));
                return Unit.INSTANCE;
            }
        }
    }
}
