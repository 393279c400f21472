/*
 * Stores every argument of one `CallControlButton_mdSRB_M_2` call and replays that call when
 * invoked with a composer. The stored arguments are an icon, label, click callback, tag, modifier,
 * two flags, focus requester, four colors, focus callback, a last flag and three int flag words.
 * The second `invoke` argument is ignored. Only the stored flag words, adjusted, feed the replayed
 * call.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CallControlButtonKt$$ExternalSyntheticLambda1 implements Function2 {
  public final ImageVector f$0;
  public final String f$1;
  public final Function0 f$2;
  public final String f$3;
  public final Modifier f$4;
  public final boolean f$5;
  public final boolean f$6;
  public final FocusRequester f$8;
  public final long f$9;
  public final long f$10;
  public final long f$11;
  public final long f$12;
  public final Function1 f$13;
  public final boolean f$14;
  public final int f$15;
  public final int f$16;
  public final int f$17;

  public CallControlButtonKt$$ExternalSyntheticLambda1(ImageVector icon, String label,
      Function0 onClick, String tag, Modifier modifier, boolean firstFlag, boolean secondFlag,
      FocusRequester focusRequester, long firstColor, long secondColor, long thirdColor,
      long fourthColor, Function1 onFocused, boolean lastFlag, int changed, int extraChanged,
      int defaultMask) {
    this.f$0 = icon;
    this.f$1 = label;
    this.f$2 = onClick;
    this.f$3 = tag;
    this.f$4 = modifier;
    this.f$5 = firstFlag;
    this.f$6 = secondFlag;
    this.f$8 = focusRequester;
    this.f$9 = firstColor;
    this.f$10 = secondColor;
    this.f$11 = thirdColor;
    this.f$12 = fourthColor;
    this.f$13 = onFocused;
    this.f$14 = lastFlag;
    this.f$15 = changed;
    this.f$16 = extraChanged;
    this.f$17 = defaultMask;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerObject, Object changedObject) {
    ComposerImpl composer = (ComposerImpl) composerObject;
    // Bit 0 of a Compose changed word is the force bit. OR-ing in 1 makes the replayed call run
    // its body instead of skipping, and the word is passed through `updateChangedFlags` before
    // reuse.
    int updateChangedFlags = Updater.updateChangedFlags(this.f$15 | 1);
    // The second changed word carries argument states past the first word's capacity, so it gets
    // the same adjustment but no forced bit.
    int updateChangedFlags1 = Updater.updateChangedFlags(this.f$16);
    // Arguments must line up exactly with the target's parameter list. The default mask `f$17` is
    // passed unchanged so any parameter that was defaulted in the first call is defaulted again.
    FileUtils.CallControlButton_mdSRB_M_2(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, composer, updateChangedFlags, updateChangedFlags1, this.f$17);
    return Unit.INSTANCE;
  }
}
