package com.dorritix.realcompose

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel<S : BaseViewState>(initialState: S) : ViewModel() {

    @JvmField
    val _state: MutableStateFlow<S> = MutableStateFlow(initialState)

    // A read-only view over the same flow, so observers see every value written to _state.
    @JvmField
    val state: StateFlow<S> = _state.asStateFlow()

    /**
     * The current view model state. Writes go through the mutable flow, and collectors of state
     * receive the new value.
     */
    var currentState: S
        get() = state.value
        set(value) {
            _state.value = value
        }
}
