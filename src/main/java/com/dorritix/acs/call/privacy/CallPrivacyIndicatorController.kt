package com.dorritix.acs.call.privacy

import androidx.lifecycle.Lifecycle
import com.diamondedge.logging.logging
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext

class CallPrivacyIndicatorController(
    private val indicatorClient: CommanderPrivacyIndicatorClient,
    private val screenShareStreamer: ScreenShareStreamer,
    private val appDispatchers: AppDispatchers,
    private val processLifecycle: Lifecycle,
) {
    /**
     * Each entry is one call's mute state. Only the last entry drives the indicator.
     */
    val activeCalls = MutableStateFlow<List<StateFlow<Boolean>>>(emptyList())

    /**
     * Runs until it is cancelled or a flow fails. Either way, the finally block hides the
     * indicator.
     */
    suspend fun run() = try {
        combine(
            // Mute state of the latest call, or null while no call is active
            activeCalls.transformLatest<List<StateFlow<Boolean>>, Boolean?> { calls ->
                val call = calls.lastOrNull()
                // transformLatest stops following the previous call's mute state as soon as the
                // list changes.
                if (call == null) emit(null) else emitAll(call)
            },
            screenShareStreamer.state.map { it.isStreaming },
            processLifecycle.currentStateFlow.map { it.isAtLeast(Lifecycle.State.STARTED) }
        ) { muted, screenSharing, inForeground ->
            if (muted != null && !inForeground) PrivacyIndicatorState.Visible(!muted, screenSharing)
            else PrivacyIndicatorState.Hidden
        }.distinctUntilChanged().collect { state ->
            indicatorClient.setState(state)
        }
    } finally {
        // NonCancellable lets this reset run even after cancellation, so the indicator never stays
        // visible.
        withContext(NonCancellable + appDispatchers.Main) { indicatorClient.setState(PrivacyIndicatorState.Hidden) }
    }

    companion object {
        private val log = logging()
    }
}
