/*
 * Composable body that uppercases the request_permissions string with
 * TableInfoKt.localizedUppercase and passes it to CryptoKt.TeamsText_DxMntbM, together with the
 * color from its second argument and a size from UStringsKt.getSp(28). The incoming change flags
 * decide whether the body runs or the composer skips to the end of the group.
 */
package com.dorritix.acs.permissions;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.Color;
import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;

import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class ComposableSingletons$PermissionsGuardKt$lambda$2014949178$1 implements Function4 {
    public static final ComposableSingletons$PermissionsGuardKt$lambda$2014949178$1 INSTANCE = new ComposableSingletons$PermissionsGuardKt$lambda$2014949178$1();

    @Override
    public final Object invoke(Object teamsButton, Object it, Object composer, Object changed) {
        final long color = ((Color) it).value;
        ComposerImpl $composer = (ComposerImpl) composer;
        int $changed = ((Number) changed).intValue();
        // When the bits in 48 are clear, the color's change status is recorded: 32 if the composer
        // reports it changed, 16 otherwise; e.g. flags 0 with an unchanged color become 16.
        if ((($changed & 48) == 0)) {
            $changed |= ($composer.changed(color) ? 32 : 16);
        }
        // The second argument is false only when (flags & 145) equals 144; e.g. flags 16 give 16 &
        // 145 = 16, so it is true.
        if ($composer.shouldExecute($changed & 1, ($changed & 145) != 144)) {
            String localizedUppercase = TableInfoKt.localizedUppercase(FileUtils.stringResource(R.string.request_permissions, $composer), $composer);
            // Shifting the flags left by 9 and masking with 57344 moves bits 16, 32 and 64 to
            // 8192, 16384 and 32768, so the color's change bits go to the callee; 196608 is always
            // OR-ed in.
            CryptoKt.TeamsText_DxMntbM(localizedUppercase, null, false, null, color, UStringsKt.getSp(28), 0L, 0, 0, 0L, 0, $composer, (($changed << 9) & 57344) | 196608, 1998);
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
