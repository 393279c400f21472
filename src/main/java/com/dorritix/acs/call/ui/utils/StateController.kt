package com.dorritix.acs.call.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

/**
 * Pairs a current value with the function that replaces it; both are fixed at construction.
 */
class StateController<T>(val set: (T) -> Unit, val value: T) {
    companion object {
        /** Follows [flow] in composition; a change of the value gives a new controller. */
        @Composable
        fun <T> from(flow: StateFlow<T>, set: (T) -> Unit): StateController<T> {
            val value by flow.collectAsStateWithLifecycle()
            return remember(value, set) { StateController(set, value) }
        }
    }
}

/** Sets the opposite of the current value. */
fun StateController<Boolean>.toggle() = set(!value)
