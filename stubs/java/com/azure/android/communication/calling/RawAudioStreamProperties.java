// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/**
 * Setters keep channel mode, format and sample rate in fields, returning this.
 */
public abstract class RawAudioStreamProperties {
    long handle;

    public RawAudioStreamProperties(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    private AudioStreamChannelMode channelMode;
    private AudioStreamFormat format;
    private AudioStreamSampleRate sampleRate;

    public RawAudioStreamProperties setChannelMode(AudioStreamChannelMode value) { channelMode = value; return this; }
    public RawAudioStreamProperties setFormat(AudioStreamFormat value) { format = value; return this; }
    public RawAudioStreamProperties setSampleRate(AudioStreamSampleRate value) { sampleRate = value; return this; }
}
