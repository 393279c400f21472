/*
 * Keeps a view model's state in a mutable state flow and exposes a read-only view over that same
 * flow, so reads through state or getCurrentState see what setCurrentState writes.
 */
package com.dorritix.realcompose;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public abstract class BaseViewModel extends ViewModel {

    public BaseViewModel(BaseViewState initialState) {
        this._state = FlowKt.MutableStateFlow(initialState);
        this.state = new ReadonlyStateFlow(_state);
    }

    public final StateFlowImpl _state;
    public final ReadonlyStateFlow state;

    /**
     * Returns the current view model state.
     */
    public final BaseViewState getCurrentState() {
        return (BaseViewState) state.getValue();
    }

    public final void setCurrentState(BaseViewState value) {
        StateFlowImpl mutableState = _state;
        // A null expected value skips the compare-and-set check, so the new value replaces the
        // current one.
        mutableState.updateState(null, value);
    }
}
