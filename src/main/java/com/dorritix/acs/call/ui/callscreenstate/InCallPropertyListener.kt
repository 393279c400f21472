package com.dorritix.acs.call.ui.callscreenstate

import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.PropertyChangedEvent
import com.azure.android.communication.calling.PropertyChangedListener

class InCallPropertyListener(
    private val call: InCall,
    private val classId: Int,
) : PropertyChangedListener {
    override fun onPropertyChanged(args: PropertyChangedEvent?) {
        // classId picks the role: 0 tracks call state, and any other value only mirrors the
        // outgoing audio mute flag.
        when (classId) {
            0 -> {
                val dialAPI = call.call
                val currentState = dialAPI.state

                InCall.log.d { "Call ${dialAPI.id} state changed: $currentState" }

                // Check if the call was ended
                if (currentState == CallState.DISCONNECTED) {
                    call.onCallEnded()
                }

                // Set after onCallEnded, so collectors see DISCONNECTED only once end handling has
                // run.
                call._callState.value = currentState
            }
            else -> {
                // Mirror the outgoing audio mute state
                call._isMuted.value = call.call.isOutgoingAudioMuted
            }
        }
    }

}
