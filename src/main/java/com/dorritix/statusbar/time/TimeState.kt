package com.dorritix.statusbar.time

import com.dorritix.realcompose.BaseViewState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The clock's format and the moment it shows; a new moment makes a new state.
 */
data class TimeState(
    val is24Hour: Boolean,
    val timeMillis: Long = System.currentTimeMillis(),
) : BaseViewState {
    val formattedTimeString: String
        get() = SimpleDateFormat(if (is24Hour) "HH:mm" else "h:mm", Locale.getDefault()).format(Date(timeMillis))
}
