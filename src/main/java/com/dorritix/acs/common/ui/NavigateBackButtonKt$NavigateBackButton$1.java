package com.dorritix.acs.common.ui;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.room.util.TableInfoKt;

import com.dorritix.acs.R;

import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;
import io.sentry.util.UrlUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Row content for the back button: an icon, a spacer of the captured width, then the uppercased
 * navigate-back label, all in the color passed at call time. Only the spacing and font size are
 * captured. The color arrives as an argument, and its change state is folded into the flags that
 * decide whether the body runs.
 */
public final class NavigateBackButtonKt$NavigateBackButton$1 implements Function4 {
    public final /* synthetic */ float $arrowSpacing;
    public final /* synthetic */ long $fontSize;

    public NavigateBackButtonKt$NavigateBackButton$1(long fontSize, float arrowSpacing) {
        this.$arrowSpacing = arrowSpacing;
        this.$fontSize = fontSize;
    }

    @Override
    public final Object invoke(Object rowScope, Object colorObject, Object composerObject, Object changedObject) {
        long value = ((Color) colorObject).value;
        ComposerImpl composer = (ComposerImpl) composerObject;
        int intValue = ((Number) changedObject).intValue();
        // If the caller left bits 4 and 5 empty, the composer fills them: 32 if the color changed,
        // 16 if not.
        if ((intValue & 48) == 0) {
            intValue |= composer.changed(value) ? 32 : 16;
        }
        // The body is skipped only when bit 0 is clear and bits 4 and 7 are both set. For example,
        // 128 plus an unchanged color gives 144 and skips, while 0 plus an unchanged color gives
        // 16 and runs.
        if (composer.shouldExecute(intValue & 1, (intValue & 145) != 144)) {
            // The icon and the text use the same navigate_back string, as content description and
            // as label. Shifting by 6 moves the color bits to positions 10 and 11, for example 32
            // becomes 2048.
            IconKt.Icon_ww6aTOc_2(UrlUtils.getArrowBack(), FileUtils.stringResource(R.string.navigate_back, composer), SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE, 32.0f), value, composer, ((intValue << 6) & 7168) | 384, 0);

            // The captured spacing sets the gap between the icon and the label.
            SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier$Companion.$$INSTANCE, this.$arrowSpacing));
            // Here the color bits move up 9 places, for example 32 becomes 16384, which falls
            // inside the 57344 mask.
            CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(R.string.navigate_back, composer), composer), null, false, null, value, this.$fontSize, 0L, 0, 0, 0L, 0, composer, (intValue << 9) & 57344, 1998);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
