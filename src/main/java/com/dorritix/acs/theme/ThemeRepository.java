/*
 * Holds whether the dark theme is on, starting at false, in a mutable state flow, and exposes it
 * only through a read-only wrapper.
 */
package com.dorritix.acs.theme;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class ThemeRepository {
    public final StateFlowImpl _isDarkThemeEnabled = FlowKt.MutableStateFlow(Boolean.FALSE);
    public final ReadonlyStateFlow isDarkThemeEnabled;

    public ThemeRepository() {
        this.isDarkThemeEnabled = new ReadonlyStateFlow(_isDarkThemeEnabled);
    }

}
