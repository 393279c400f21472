/*
 * Replays one `ConfirmationButton_uDo3WH8` call with a stored label, text resource, focus
 * navigation parameters, color and click callback, on the composer passed to `invoke`. The stored
 * changed word is forced and adjusted. The default mask is reused unchanged.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import com.dorritix.realcompose.FocusNavigationParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.UStringsKt;

public final class HangUpConfirmationKt$$ExternalSyntheticLambda1 implements Function2 {
  public final String f$0;
  public final int f$1;
  public final FocusNavigationParams f$2;
  public final long f$3;
  public final Function0 f$4;
  public final int f$5;
  public final int f$6;

  public HangUpConfirmationKt$$ExternalSyntheticLambda1(String label, int textRes, FocusNavigationParams focusNavigationParams, long color, Function0 onClick, int changed, int defaultMask) {
    this.f$0 = label;
    this.f$1 = textRes;
    this.f$2 = focusNavigationParams;
    this.f$3 = color;
    this.f$4 = onClick;
    this.f$5 = changed;
    this.f$6 = defaultMask;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object composerObject, Object changedObject) {
    ComposerImpl composer = (ComposerImpl) composerObject;
    // OR-ing 1 sets the force bit so the restarted button recomposes rather than skipping.
    int updateChangedFlags = Updater.updateChangedFlags(this.f$5 | 1);
    // The default mask `f$6` is passed as stored, keeping any defaulted parameters defaulted on
    // each restart.
    UStringsKt.ConfirmationButton_uDo3WH8(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, composer, updateChangedFlags, this.f$6);
    return Unit.INSTANCE;
  }
}
