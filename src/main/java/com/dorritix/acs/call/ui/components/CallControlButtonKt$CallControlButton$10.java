/*
 * Content blocks that receive a tint color and draw part of a call control button; `$r8$classId`
 * picks which one. Branch 0 draws the call control icon with the stored vector and unlocked flag.
 * The other branch draws a 32-unit dropdown arrow whose graphics layer depends on the unlocked
 * flag. Both branches first resolve whether the color changed, then run or skip their body, and
 * shift the color's change bits into the slot the callee expects.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import coil3.util.DrawableUtils;

import com.dorritix.acs.join.ui.GuestNameScreenKt$$ExternalSyntheticLambda6;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class CallControlButtonKt$CallControlButton$10 implements Function3 {
  public final int $r8$classId;
  /**
   * The type depends on the constructor: an `ImageVector` for branch 0, a `String` content
   * description for branch 1. `invoke` casts it accordingly.
   */
  public final Object $icon;
  public final boolean $isUnlocked;

  public CallControlButtonKt$CallControlButton$10(ImageVector imageVector, boolean isUnlocked) {
    this.$r8$classId = 0;
    this.$icon = imageVector;
    this.$isUnlocked = isUnlocked;
  }

  public CallControlButtonKt$CallControlButton$10(boolean isUnlocked, String contentDescription) {
    this.$r8$classId = 1;
    this.$isUnlocked = isUnlocked;
    this.$icon = contentDescription;
  }

  @Override // kotlin.jvm.functions.Function3
  public final Object invoke(Object colorObject, Object composerObject, Object changedObject) {
    long color = ((Color) colorObject).value;
    ComposerImpl composer = (ComposerImpl) composerObject;
    int changed = ((Number) changedObject).intValue();
    // When the caller left the color's state uncertain, the composer compares it. It becomes 4
    // (different) or 2 (same) in bits 1-3.
    if ((changed & 6) == 0) {
      changed |= composer.changed(color) ? 4 : 2;
    }
    switch (this.$r8$classId) {
      case 0:
        // Call control icon tinted with the given color
        if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
          // Shifting by 6 moves the color bits 1-3 to bits 7-9, the third argument slot. For
          // example, 4 becomes 256 (0x100), so the icon sees its color as changed.
          FileUtils.CallControlIcon_XO_JAsU((ImageVector) this.$icon, this.$isUnlocked, color, composer, (changed << 6) & 0x380);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      default:
        // Dropdown arrow whose graphics layer depends on the unlocked state
        if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
          // The arrow has a fixed size of 32 regardless of the color passed in.
          Modifier modifier = SizeKt.size_3ABfNKs(Modifier$Companion.$$INSTANCE, 32.0F);
          boolean isUnlocked = this.$isUnlocked;
          boolean isUnlockedChanged = composer.changed(isUnlocked);
          Object graphicsBlock = composer.rememberedValue();
          // The graphics block is remembered and rebuilt only when `isUnlocked` changes or nothing
          // is stored yet. Otherwise a new lambda would be created on every recomposition.
          if (isUnlockedChanged || graphicsBlock == Composer$Companion.Empty) {
            graphicsBlock = new GuestNameScreenKt$$ExternalSyntheticLambda6(isUnlocked, 5);
            composer.updateRememberedValue(graphicsBlock);
          }
          Modifier layeredModifier = ColorKt.graphicsLayer(modifier, (Function1) graphicsBlock);
          // Shifting by 9 moves the color bits to bits 10-12, the fourth slot of `Icon`, which is
          // the tint argument. The trailing 0 is the default mask, so no argument is defaulted.
          IconKt.Icon_ww6aTOc_2(DrawableUtils.getKeyboardArrowDown(), (String) this.$icon, layeredModifier, color, composer, (changed << 9) & 0x1c00, 0);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
  }
}
