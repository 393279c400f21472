/*
 * Content block for a confirmation button. It takes a row scope and a color, and draws the string
 * resource `$text` in upper case at size 18 in that color, skipping when the color is reported
 * unchanged and nothing forces a run.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.graphics.Color;
import androidx.room.util.TableInfoKt;

import io.ktor.util.CryptoKt;
import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;
import kotlin.text.UStringsKt;

public final class HangUpConfirmationKt$ConfirmationButton$1 implements Function4 {
  public final int $text;

  public HangUpConfirmationKt$ConfirmationButton$1(int text) {
    this.$text = text;
  }

  @Override // kotlin.jvm.functions.Function4
  public final Object invoke(Object rowScopeObject, Object colorObject, Object composerObject, Object changedObject) {
    long color = ((Color) colorObject).value;
    ComposerImpl composer = (ComposerImpl) composerObject;
    int changed = ((Number) changedObject).intValue();
    // Color is the second argument, so its state lives in bits 4-6. If it is uncertain, the
    // composer compares it and sets 32 (changed) or 16 (same).
    if ((changed & 0x30) == 0) {
      changed |= composer.changed(color) ? 32 : 16;
    }
    if (composer.shouldExecute(changed & 1, (changed & 0x91) != 144)) {
      // Shifting by 9 moves the color bits 4-6 to bits 13-15, the fifth slot, which holds the
      // color argument. For example, 32 becomes 0x4000. The constant 0x30000 sets slot six, the
      // fixed 18 size, to 0b011.
      CryptoKt.TeamsText_DxMntbM(TableInfoKt.localizedUppercase(FileUtils.stringResource(this.$text, composer), composer), null, false, null, color, UStringsKt.getSp(18), 0L, 0, 0, 0L, 0, composer, ((changed << 9) & 0xe000) | 0x30000, 1998);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
