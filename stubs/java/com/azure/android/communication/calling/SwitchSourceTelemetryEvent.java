// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** Reports the outcome of a camera switch on a local video stream to the SDK's log. */
class SwitchSourceTelemetryEvent {
    private final LocalVideoStream stream;

    SwitchSourceTelemetryEvent(LocalVideoStream stream) {
        this.stream = stream;
    }

    void sendAttempt() { android.util.Log.d("SwitchSource", "attempt " + stream.getHandle()); }
    void sendSuccess() { android.util.Log.d("SwitchSource", "success " + stream.getHandle()); }
    void sendFailure(String reason) { android.util.Log.w("SwitchSource", "failure " + stream.getHandle() + ": " + reason); }
}
