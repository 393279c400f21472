/*
 * Bundles many small callbacks into one class: each instance pairs a MutableState with a kind
 * number. invoke casts its argument to the type that kind expects, then writes, reads or calls
 * through that state. Most kinds store a focus flag, layout coordinates, a FocusRequester or an
 * Int, and return Unit.
 */
package com.dorritix.acs.call.ui

import androidx.activity.compose.`BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.CancelIndicatingFocusBoundaryScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Shared single-argument callback used by the in-call screen; [kind] selects which
 * update is applied to [state].
 */
class InCallScreenLambda24(
    val state: MutableState<Any?>,
    val kind: Int
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? {
        val unit = Unit
        val state = this.state
        // A wrong argument type for the chosen kind throws ClassCastException. Any kind outside 0
        // to 14 falls to the else branch.
        when (kind) {
            0 -> {
                val requester = value as FocusRequester
                state.value = requester
                return unit
            }
            1 -> {
                val f = value as Float
                // Here the state holds a function rather than a value. The Float goes through that
                // function and its numeric result is converted, so a stored function returning 2
                // for 0.5f yields 2.0f.
                return ((state.value as Function1<Float, Any?>).invoke(f) as Number).toFloat()
            }
            2 -> {
                val offset = value as Offset
                (state.value as Function1<Offset, Any?>).invoke(offset)
                return unit
            }
            3 -> {
                state.value = value as LayoutCoordinates?
                return unit
            }
            4 -> {
                state.value = value as LayoutCoordinates?
                return unit
            }
            5 -> {
                state.value = value as LayoutCoordinates?
                return unit
            }
            6 -> {
                val focusState = value as FocusStateImpl
                state.value = focusState.hasFocus
                return unit
            }
            7 -> {
                state.value = null
                return unit
            }
            8 -> {
                val properties = value as FocusProperties
                // onExit gets a new instance of kind 7 on the same state, so leaving the focus
                // boundary clears that state to null.
                properties.canFocus = false
                properties.onExit =
                    InCallScreenLambda24(state, 7) as CancelIndicatingFocusBoundaryScope.() -> Unit
                return unit
            }
            9 -> {
                // This kind updates nothing directly; it returns a new object built from 15 and
                // the same state.
                return `BackHandlerKt$BackHandler$2$1$invoke$$inlined$onDispose$1`(15, state)
            }
            10 -> {
                val focusState = value as FocusStateImpl
                state.value = focusState.hasFocus
                return unit
            }
            11 -> {
                state.value = value as Int?
                return unit
            }
            12 -> {
                val focusState = value as FocusStateImpl
                state.value = focusState.hasFocus
                return unit
            }
            13 -> {
                val focusState = value as FocusStateImpl
                state.value = focusState.hasFocus
                return unit
            }
            14 -> {
                state.value = true
                return unit
            }
            else -> {
                // Kinds 6, 10, 12 and 13 record hasFocus, but this branch records isFocused.
                val focusState = value as FocusStateImpl
                state.value = focusState.isFocused
                return unit
            }
        }
    }
}
