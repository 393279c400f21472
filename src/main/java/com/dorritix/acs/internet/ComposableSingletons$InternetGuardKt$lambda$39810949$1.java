/*
 * Renders a composable row title. It reads the text color passed in and records in the change mask
 * whether that color differs from the last composition. It then either draws the localized,
 * upper-cased get_connected string at 24 sp in that color, or skips the group when nothing
 * relevant changed.
 */
package com.dorritix.acs.internet;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.Color;
import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;

import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class ComposableSingletons$InternetGuardKt$lambda$39810949$1 implements Function4 {
    public static final ComposableSingletons$InternetGuardKt$lambda$39810949$1 INSTANCE = new ComposableSingletons$InternetGuardKt$lambda$39810949$1();

    @Override
    public final Object invoke(Object scope, Object color, Object composer, Object changed) {
        long textColor = ((Color) color).value;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        int intValue = ((Number) changed).intValue();
        // Bits 0x30 carry the color's change state; when the caller left them unset, the composer
        // is asked and 32 (changed) or 16 (same) is added.
        if ((intValue & 0x30) == 0) {
            intValue |= composerImpl.changed(textColor) ? 32 : 16;
        }
        if (composerImpl.shouldExecute(intValue & 1, (intValue & 0x91) != 144)) {
            // Upper-cased "get connected" title in the row's content color
            CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(R.string.get_connected,
                    composerImpl), composerImpl), null, false, null, textColor, UStringsKt.getSp(24), 0L, 0, 0, 0L, 0,
                    composerImpl, intValue << 9 & 0xe000 | 0x30000, 1998);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
