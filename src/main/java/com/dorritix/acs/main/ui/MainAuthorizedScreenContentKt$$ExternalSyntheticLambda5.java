/*
 * Draws column content: an icon filling half the available size, a 16 dp spacer, then the label
 * upper-cased for the current locale in 24 sp text. The icon and the text share the same tint. It
 * is called with a ColumnScopeInstance, a composer and an int of changed flags.
 */
package com.dorritix.acs.main.ui;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.platform.TestTagKt;
import androidx.room.util.TableInfoKt;

import io.ktor.util.CryptoKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.text.UStringsKt;

public final class MainAuthorizedScreenContentKt$$ExternalSyntheticLambda5 implements Function3 {
    public final ImageVector $icon;
    public final String $label;
    public final long $tint;

    public MainAuthorizedScreenContentKt$$ExternalSyntheticLambda5(ImageVector icon, String label, long tint) {
        this.$icon = icon;
        this.$label = label;
        this.$tint = tint;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ColumnScopeInstance columnScope = (ColumnScopeInstance) obj;
        ComposerImpl composer = (ComposerImpl) obj2;
        int intValue = (Integer) obj3;
        columnScope.getClass();
        // When the flags and the composer allow skipping, skipToGroupEnd keeps the earlier output
        // instead of drawing again.
        if (composer.shouldExecute((intValue & 17) != 16, intValue & 1)) {
            // The test tags icon and label let UI tests find the two parts.
            Modifier modifierTestTag = TestTagKt.testTag(SizeKt.fillMaxSize(Modifier.Companion, 0.5f), "icon");
            String label = this.$label;
            long tint = this.$tint;
            // The label also serves as the icon's content description.
            IconKt.Icon_ww6aTOc_2(this.$icon, label, modifierTestTag, tint, composer, 384, 0);
            SpacerKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier.Companion, 16.0f));
            CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(label, composer), TestTagKt.testTag(Modifier.Companion, "label"), false, null, tint, UStringsKt.getSp(24), 0L, 0, 0, 0L, 0, composer, 196656, 1996);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
