package com.dorritix.acs.call.service

import android.os.PowerManager

import com.diamondedge.logging.logging
import com.dorritix.common.ui.activity_state_tracking.ActivityState
import com.dorritix.common.ui.activity_state_tracking.ActivityStateProvider
import com.dorritix.coroutines.AppDispatchers

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class IncomingCallAppStateTracker(
    dispatchers: AppDispatchers,
    val powerManager: PowerManager,
    private val mainActivityStateProvider: ActivityStateProvider,
){
    companion object {
        val log = logging()
    }

    private val scope: CoroutineScope = CoroutineScope(dispatchers.Default)

    /**
     * Collected eagerly on the default dispatcher from construction, so the value is NotCreated
     * only until the provider or the start hook first emits.
     */
    val mainActivityState: StateFlow<ActivityState> = mainActivityStateProvider.state.onStart {
        log.i { "activity start, screenOn = ${powerManager.isInteractive}" }
        // Started is emitted ahead of the provider's own states only when the screen is
        // interactive; with the screen off, nothing is added.
        when (powerManager.isInteractive) {
            true -> emit(ActivityState.Started)
            false -> Unit
        }
    }.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = ActivityState.NotCreated,
    )

    /** Whether the app was in the foreground when the incoming call arrived. Read+cleared on call processing.
     * Used to decide whether the user is interacting with the app while the call is rejected. **/
    val wasForegroundAtIncoming = AtomicBoolean(false)

    /**
     * Called when incoming call UI processing is complete. If the call was rejected while the
     * app was not in the foreground, perform recovery.
     */
    fun onIncomingCallProcessed(accepted: Boolean) {
        // getAndSet clears the flag as it reads it, so each processed call consumes the foreground
        // state once and a later call starts from false.
        val wasForeground = wasForegroundAtIncoming.getAndSet(false)
        log.d { "Call processed - accepted: $accepted, wasForeground: $wasForeground" }

        // Recovery runs only for a rejected call that arrived while the app was in the background.
        if (!accepted && !wasForeground) {
            scope.launch {
                callProcessedRecovery()
            }
        }
    }

    private suspend fun callProcessedRecovery() {
        log.d { "Recovering app after rejected call" }

        powerManager.userActivityCpoWatchdog()

        // Report a start/stop cycle to the main activity state provider.
        try {
            // The finally block reports the stop even if onStart throws, so the provider is never
            // left in a started state.
            mainActivityStateProvider.onStart()
        } finally {
            mainActivityStateProvider.onStop()
        }
    }
}
