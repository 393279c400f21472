package com.dorritix.realcompose.effect;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusOwner;
import androidx.compose.ui.focus.FocusOwnerImpl;

import kotlin.jvm.functions.Function0;

/**
 * A disposable effect result that, if the keyboard was visible, clears the current focus and calls the
 * latest keyboard-closed callback.
 *
 * @property isVisible is a boolean flag for whether the keyboard is visible.
 * @property focusManager is the focus manager for the current focus owner.
 * @property currentOnKeyboardClosed is a state holder for the [onKeyboardClosed] callback.
 */
public final class KeyboardClosedEffectKt$KeyboardClosedEffect$lambda$2$0$$inlined$onDispose$1 implements DisposableEffectResult {
    public final boolean $isVisible$inlined;
    public final FocusOwner $focusManager$inlined;
    public final MutableState $currentOnKeyboardClosed$delegate$inlined;

    public KeyboardClosedEffectKt$KeyboardClosedEffect$lambda$2$0$$inlined$onDispose$1(boolean isVisible, FocusOwner focusManager, MutableState currentOnKeyboardClosed) {
        this.$isVisible$inlined = isVisible;
        this.$focusManager$inlined = focusManager;
        this.$currentOnKeyboardClosed$delegate$inlined = currentOnKeyboardClosed;
    }

    @Override
    public final void dispose() {
        // isVisible is fixed when this result is created, and only a true value clears focus and
        // runs the callback; otherwise dispose does nothing. The focus manager must be a
        // FocusOwnerImpl.
        if (this.$isVisible$inlined) {
            ((FocusOwnerImpl) this.$focusManager$inlined).clearFocus_I7lrPNg(8, false, true);
            // The callback is read from state at dispose time, so the most recently stored
            // callback runs rather than the one present at creation.
            Function0 function0 = (Function0) this.$currentOnKeyboardClosed$delegate$inlined.getValue();
            function0.invoke();
        }
    }
}
