/*
 * A restart block that runs a composable again with its captured isDark flag and content. Kind 0
 * calls TeamsTheme and every other kind calls ExpandableOptionRow. Both get
 * Updater.updateChangedFlags(49) instead of the changed argument, which the constructor does not
 * keep.
 */
package com.dorritix.acs.theme;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import com.dorritix.acs.call.ui.components.InCallControlsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemeRestartLambda implements Function2 {
  public final ComposableLambdaImpl content;
  public final boolean isDark;
  public final int kind;

  public ThemeRestartLambda(boolean isDark, ComposableLambdaImpl content, int changed, int kind) {
    this.kind = kind;
    this.isDark = isDark;
    this.content = content;
  }

  @Override // kotlin.jvm.functions.Function2
  public final Object invoke(Object obj, Object obj2) {
    switch (this.kind) {
      case 0:
        ThemeKt.TeamsTheme(this.isDark, this.content, (ComposerImpl) obj,
            Updater.updateChangedFlags(49));
        return Unit.INSTANCE;
      default:
        InCallControlsKt.ExpandableOptionRow(
            this.isDark, this.content, (ComposerImpl) obj,
            Updater.updateChangedFlags(49));
        return Unit.INSTANCE;
    }
  }
}
