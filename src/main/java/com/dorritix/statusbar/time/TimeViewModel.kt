package com.dorritix.statusbar.time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.format.DateFormat
import com.diamondedge.logging.logging
import com.dorritix.realcompose.BaseViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * ViewModel that manages time-related state.
 *
 * This ViewModel tracks the current time format (12/24-hour) setting.
 *
 * @see TimeState for the state data structure
 */
class TimeViewModel(
    val appContext: Context,
    // The initial format is read from the context at construction, before any change
    // notification arrives.
) : BaseViewModel<TimeState>(TimeState(DateFormat.is24HourFormat(appContext))) {
    val timeUri: Uri = Settings.System.getUriFor(Settings.System.TIME_12_24)

    // Anything posted through this handler runs on the main thread.
    val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            refresh()
        }
    }
    var timeTrackingJob: Job? = null
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refresh()
        }
    }

    /** Reads the 12/24-hour setting and the clock into a new state. */
    fun refresh() {
        _state.value = TimeState(DateFormat.is24HourFormat(appContext))
    }

    /** Refreshes the state at the start of every minute while the tracking job runs. */
    suspend fun trackTime() {
        while (true) {
            delay(MINUTE_MILLIS - System.currentTimeMillis() % MINUTE_MILLIS)
            refresh()
        }
    }

    companion object {
        private const val MINUTE_MILLIS = 60_000L
        val log = logging()
    }
}
