/*
 * Records the arguments of one `CallControlButton_mdSRB_M` call and replays it with the composer
 * handed to `invoke`. This variant takes two `Function3` content slots in place of an icon, along
 * with a label, click callback, tag, modifier, two flags, focus requester, four colors, focus
 * callback and a last flag. Three int words trail the arguments: two changed words and a default
 * mask. The second `invoke` argument is never read.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CallControlButtonKt$$ExternalSyntheticLambda4 implements Function2 {
  public final String f$0;
  public final Function0 f$1;
  public final String f$2;
  public final Modifier f$3;
  /**
   * The two content slots are `Function3` blocks passed through unchanged. Their parameters are
   * defined by the target call, not here.
   */
  public final Function3 f$4;
  public final Function3 f$5;
  public final boolean f$6;
  public final boolean f$7;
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

  public CallControlButtonKt$$ExternalSyntheticLambda4(String label, Function0 onClick, String tag, Modifier modifier, Function3 firstContent, Function3 secondContent, boolean firstFlag, boolean secondFlag, FocusRequester focusRequester, long firstColor, long secondColor, long thirdColor, long fourthColor, Function1 onFocused, boolean lastFlag, int changed, int extraChanged, int defaultMask) {
    this.f$0 = label;
    this.f$1 = onClick;
    this.f$2 = tag;
    this.f$3 = modifier;
    this.f$4 = firstContent;
    this.f$5 = secondContent;
    this.f$6 = firstFlag;
    this.f$7 = secondFlag;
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
    // OR-ing 1 sets the force bit so the replayed call executes rather than skipping. The word is
    // then passed through `updateChangedFlags` for reuse.
    int updateChangedFlags = Updater.updateChangedFlags(this.f$15 | 1);
    // The second changed word holds states for the later arguments and is adjusted without
    // forcing.
    int updateChangedFlags1 = Updater.updateChangedFlags(this.f$16);
    // The stored default mask goes through as is, so parameters the first caller left to their
    // defaults stay defaulted on replay.
    FileUtils.CallControlButton_mdSRB_M(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, composer, updateChangedFlags, updateChangedFlags1, this.f$17);
    return Unit.INSTANCE;
  }
}
