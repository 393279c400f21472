package com.dorritix.acs.call.ui.callscreenstate

import com.azure.android.communication.calling.CallState

/**
 * True while the call has not connected yet: before it is placed, ringing or connecting. The lobby,
 * holds and the end of a call are not connecting.
 */
fun CallState.isConnecting(): Boolean = when (this) {
    CallState.NONE, CallState.EARLY_MEDIA, CallState.CONNECTING, CallState.RINGING -> true
    CallState.CONNECTED, CallState.LOCAL_HOLD, CallState.DISCONNECTING, CallState.DISCONNECTED,
    CallState.IN_LOBBY, CallState.REMOTE_HOLD -> false
}
