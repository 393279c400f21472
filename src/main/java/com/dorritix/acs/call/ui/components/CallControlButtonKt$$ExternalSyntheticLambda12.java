/*
 * Captures every argument of one `ChoiceCallControlButton_mdSRB_M` call and replays it against the
 * composer passed to `invoke`. The captured arguments are a modifier, icon, label, list of
 * choices, the selected value, a selection callback, tag, per-choice content, a flag, four colors,
 * a focus callback and a last flag. The constructor takes three int words but keeps only the
 * second changed word and the default mask. The first changed word is rebuilt from a fixed
 * constant in `invoke`.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.sentry.util.FileUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CallControlButtonKt$$ExternalSyntheticLambda12 implements Function2 {
  public final Modifier f$0;
  public final ImageVector f$1;
  public final String f$2;
  /**
   * The choices and the selected value are untyped here (`List` and `Object`), so the replayed
   * call receives them exactly as captured.
   */
  public final List f$3;
  public final Object f$4;
  public final Function1 f$5;
  public final String f$6;
  public final Function3 f$7;
  public final boolean f$8;
  public final long f$9;
  public final long f$10;
  public final long f$11;
  public final long f$12;
  public final Function1 f$13;
  public final boolean f$14;
  public final int f$16;
  public final int f$17;

  public CallControlButtonKt$$ExternalSyntheticLambda12(Modifier modifier,
      ImageVector imageVector, String label, List choices, Object selected, Function1 onSelected,
      String tag, Function3 choiceContent, boolean firstFlag, long firstColor, long secondColor,
      long thirdColor, long fourthColor, Function1 onFocused, boolean lastFlag, int changed,
      int extraChanged, int defaultMask) {
    this.f$0 = modifier;
    this.f$1 = imageVector;
    this.f$2 = label;
    this.f$3 = choices;
    this.f$4 = selected;
    this.f$5 = onSelected;
    this.f$6 = tag;
    this.f$7 = choiceContent;
    this.f$8 = firstFlag;
    this.f$9 = firstColor;
    this.f$10 = secondColor;
    this.f$11 = thirdColor;
    this.f$12 = fourthColor;
    this.f$13 = onFocused;
    this.f$14 = lastFlag;
    this.f$16 = extraChanged;
    this.f$17 = defaultMask;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerObject, Object changedObject) {
    ComposerImpl composer = (ComposerImpl) composerObject;
    // The first changed word comes from a fixed constant rather than a stored field, so it is
    // identical on every replay whatever the original caller passed.
    int updateChangedFlags = Updater.updateChangedFlags(1572865);
    int updateChangedFlags1 = Updater.updateChangedFlags(this.f$16);
    // The default mask is forwarded untouched so defaulted parameters keep their defaults on each
    // replay.
    FileUtils.ChoiceCallControlButton_mdSRB_M(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, composer, updateChangedFlags, updateChangedFlags1, this.f$17);
    return Unit.INSTANCE;
  }
}
