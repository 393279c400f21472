/*
 * Composable body that uppercases the update_clock string and passes it to
 * CryptoKt.TeamsText_DxMntbM, together with the color from its second argument and a size from
 * UStringsKt.getSp(24). It uses the same change-flag checks as the permissions lambda.
 */
package com.dorritix.acs.system.clock.ui;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.Color;

import com.dorritix.acs.R;

import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class ComposableSingletons$ClockSkewGuardKt$lambda$_2051889830$1 implements Function4 {
    public static final ComposableSingletons$ClockSkewGuardKt$lambda$_2051889830$1 INSTANCE = new ComposableSingletons$ClockSkewGuardKt$lambda$_2051889830$1();

    @Override
    public final Object invoke(Object teamsButton, Object it, Object composer, Object changed) {
        final long color = ((Color) it).value;
        ComposerImpl $composer = (ComposerImpl) composer;
        int $changed = ((Number) changed).intValue();
        if ((($changed & 48) == 0)) {
            $changed |= ($composer.changed(color) ? 32 : 16);
        }
        if ($composer.shouldExecute($changed & 1, ($changed & 145) != 144)) {
            // Locale.ROOT makes the uppercasing independent of the device locale, so a letter such
            // as i is not turned into a dotted capital under Turkish rules.
            String upperCase = FileUtils.stringResource(R.string.update_clock, $composer).toUpperCase(Locale.ROOT);
            // The flags, shifted left by 9 and masked with 57344, carry the color's change bits
            // into the callee's flags.
            CryptoKt.TeamsText_DxMntbM(upperCase, null, false, null, color, UStringsKt.getSp(24), 0L, 0, 0, 0L, 0, $composer, (($changed << 9) & 57344) | 196608, 1998);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
