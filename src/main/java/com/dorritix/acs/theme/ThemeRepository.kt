package com.dorritix.acs.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ThemeRepository {
    /**
     * Starts false, so the theme is light until something writes true. Writers hold this mutable
     * flow, and readers get only the read-only view.
     */
    val _isDarkThemeEnabled = MutableStateFlow(false)
    val isDarkThemeEnabled: StateFlow<Boolean> = _isDarkThemeEnabled.asStateFlow()
}
