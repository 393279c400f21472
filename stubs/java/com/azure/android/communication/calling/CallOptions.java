// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public abstract class CallOptions {
    long handle;

    public CallOptions(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    private OutgoingVideoOptions outgoingVideoOptions;
    private OutgoingAudioOptions outgoingAudioOptions;
    private IncomingVideoOptions incomingVideoOptions;
    private IncomingAudioOptions incomingAudioOptions;

    public OutgoingVideoOptions getOutgoingVideoOptions() { return outgoingVideoOptions; }
    public OutgoingAudioOptions getOutgoingAudioOptions() { return outgoingAudioOptions; }

    public CallOptions setOutgoingVideoOptions(OutgoingVideoOptions options) { outgoingVideoOptions = options; return this; }
    public CallOptions setOutgoingAudioOptions(OutgoingAudioOptions options) { outgoingAudioOptions = options; return this; }
    public CallOptions setIncomingVideoOptions(IncomingVideoOptions options) { incomingVideoOptions = options; return this; }
    public CallOptions setIncomingAudioOptions(IncomingAudioOptions options) { incomingAudioOptions = options; return this; }
}
