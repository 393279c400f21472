/*
 * Focus-change handler: on each focus event it mirrors the focus state into a `MutableState` and
 * notifies a callback with the captured `FocusRequester` whenever focus is gained. `classId`
 * chooses a switch branch, but both branches perform the same steps.
 */
package com.dorritix.acs.call.ui.components;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusStateImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallControlButtonKt$$ExternalSyntheticLambda2 implements Function1 {
  /**
   * Selects the switch branch in `invoke`. With the current branches any value, including 0,
   * produces the same behavior.
   */
  public final int classId;
  public final Function1 onFocused;
  public final FocusRequester focusRequester;
  public final MutableState isFocusedState;

  public CallControlButtonKt$$ExternalSyntheticLambda2(Function1 onFocused, FocusRequester focusRequester, MutableState isFocusedState, int classId) {
    this.classId = classId;
    this.onFocused = onFocused;
    this.focusRequester = focusRequester;
    this.isFocusedState = isFocusedState;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object focusStateObject) {
    MutableState isFocusedState = this.isFocusedState;
    FocusRequester focusRequester = this.focusRequester;
    Function1 onFocused = this.onFocused;
    FocusStateImpl focusState = (FocusStateImpl) focusStateObject;
    switch (this.classId) {
      case 0:
        // The state is written on every event, so losing focus sets it back to false and readers
        // see the latest focus.
        isFocusedState.setValue(Boolean.valueOf(focusState.isFocused()));
        if (focusState.isFocused()) {
          // The callback fires only on gaining focus, never on losing it. It receives the
          // requester so the listener can refocus or track this button.
          onFocused.invoke(focusRequester);
        }
        return Unit.INSTANCE;
      default:
        isFocusedState.setValue(Boolean.valueOf(focusState.isFocused()));
        if (focusState.isFocused()) {
          onFocused.invoke(focusRequester);
        }
        return Unit.INSTANCE;
    }
  }
}
