/*
 * Captures the arguments of one `Choice_HYy1kOw` call and re-issues it on the composer given to
 * `invoke`. The captured arguments are a label, two flags, a click and a second callback, a focus
 * requester and five colors. The constructor's trailing int is not stored. The replay always uses
 * a changed word built from 1 alone.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.focus.FocusRequester;

import io.sentry.util.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallControlButtonKt$$ExternalSyntheticLambda15 implements Function2 {
  public final String f$0;
  public final boolean f$1;
  public final Function0 f$2;
  public final Function0 f$3;
  public final FocusRequester f$4;
  public final boolean f$5;
  public final long f$6;
  public final long f$7;
  public final long f$8;
  public final long f$9;
  public final long f$10;

  public CallControlButtonKt$$ExternalSyntheticLambda15(String label, boolean firstFlag, Function0 onClick, Function0 onDismiss, FocusRequester focusRequester, boolean secondFlag, long firstColor, long secondColor, long thirdColor, long fourthColor, long fifthColor, int changed) {
    this.f$0 = label;
    this.f$1 = firstFlag;
    this.f$2 = onClick;
    this.f$3 = onDismiss;
    this.f$4 = focusRequester;
    this.f$5 = secondFlag;
    this.f$6 = firstColor;
    this.f$7 = secondColor;
    this.f$8 = thirdColor;
    this.f$9 = fourthColor;
    this.f$10 = fifthColor;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerObject, Object changedObject) {
    ComposerImpl composer = (ComposerImpl) composerObject;
    // Passing only the force bit leaves every per-argument state at zero, meaning uncertain, so
    // the replayed call compares each argument itself and is forced to run.
    int updateChangedFlags = Updater.updateChangedFlags(1);
    // Unlike the other replays here, this call has a single changed word and no default mask, so
    // all eleven arguments must be supplied explicitly.
    FileUtils.Choice_HYy1kOw(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, composer, updateChangedFlags);
    return Unit.INSTANCE;
  }
}
