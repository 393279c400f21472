/*
 * Keeps the privacy indicator in step with the newest active call. run combines three inputs: that
 * call's outgoing-audio mute state, whether screen sharing is streaming, and whether the process
 * is at least STARTED. The indicator renders Visible only when a call exists and the app is in the
 * background. Equal states are not re-rendered, and the indicator is hidden when run ends. Changes
 * to activeCalls show only while run is collecting.
 */
package com.dorritix.acs.call.privacy

import androidx.lifecycle.Lifecycle
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.PropertyChangedListener
import com.dorritix.acs.call.camera.CameraStreamer
import com.diamondedge.logging.logging
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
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
     * The calls in progress, as the monitor service keeps them. Only the last entry's mute state
     * drives the indicator.
     */
    val activeCalls = MutableStateFlow<List<CommonCall>>(emptyList())

    suspend fun run() = try {
        // For example, an unmuted call with screen sharing streaming and the app in the background
        // gives Visible(true, true). Bringing the app to the foreground turns it to Hidden.
        combine(
            // Mute state of the latest call, or null while no call is active
            activeCalls.transformLatest<List<CommonCall>, Boolean?> { calls ->
                val call = calls.lastOrNull()
                // transformLatest cancels the previous call's callbackFlow when the list changes,
                // so awaitClose removes that call's listener.
                if (call == null) emit(null) else emitAll(callbackFlow { observeOutgoingAudioMuted(this, call) })
            },
            screenShareStreamer.state.map { it == CameraStreamer.State.STREAMING },
            processLifecycle.currentStateFlow.map { it.isAtLeast(Lifecycle.State.STARTED) }
        ) { muted, screenSharing, inForeground ->
            if (muted != null && !inForeground) PrivacyIndicatorState.Visible(!muted, screenSharing)
            else PrivacyIndicatorState.Hidden
        }.distinctUntilChanged().collect { state ->
            indicatorClient.render(state)
        }
    } finally {
        // NonCancellable lets this final Hidden render run on Main even after run has been
        // cancelled.
        withContext(NonCancellable + appDispatchers.Main) { indicatorClient.render(PrivacyIndicatorState.Hidden) }
    }

    suspend fun observeOutgoingAudioMuted(producer: ProducerScope<Boolean>, call: CommonCall) {
        val listener = PropertyChangedListener { producer.trySend(call.isOutgoingAudioMuted) }
        call.addOnOutgoingAudioStateChangedListener(listener)
        // The current value is sent at once so that combine gets a first value without waiting for
        // a change event.
        producer.trySend(call.isOutgoingAudioMuted)
        producer.awaitClose { call.removeOnOutgoingAudioStateChangedListener(listener) }
    }

    companion object {
        private val log = logging()
    }
}
