/*
 * Replays one `CallControlIcon_XO_JAsU` call with a stored icon, unlocked flag and color on the
 * composer given to `invoke`. The stored changed word gets its force bit set first, so the icon is
 * redrawn.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallControlButtonKt$$ExternalSyntheticLambda5 implements Function2 {
  public final ImageVector f$0;
  public final boolean f$1;
  public final long f$2;
  public final int f$3;

  public CallControlButtonKt$$ExternalSyntheticLambda5(ImageVector imageVector, boolean isUnlocked, long color, int changed) {
    this.f$0 = imageVector;
    this.f$1 = isUnlocked;
    this.f$2 = color;
    this.f$3 = changed;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerObject, Object changedObject) {
    ComposerImpl composer = (ComposerImpl) composerObject;
    ImageVector imageVector = this.f$0;
    boolean isUnlocked = this.f$1;
    long color = this.f$2;
    // `f$3 | 1` sets bit 0, the force bit, so the icon's body runs even if no argument is reported
    // changed.
    FileUtils.CallControlIcon_XO_JAsU(imageVector, isUnlocked, color, composer, Updater.updateChangedFlags(this.f$3 | 1));
    return Unit.INSTANCE;
  }
}
