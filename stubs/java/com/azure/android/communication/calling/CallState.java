// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public enum CallState {
    NONE, EARLY_MEDIA, CONNECTING, RINGING, CONNECTED, LOCAL_HOLD, DISCONNECTING, DISCONNECTED, IN_LOBBY, REMOTE_HOLD
}
