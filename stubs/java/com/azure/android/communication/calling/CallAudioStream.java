// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public abstract class CallAudioStream {
    long handle;

    public CallAudioStream(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    public AudioStreamType getType() {
        Out<AudioStreamType> type = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_call_audio_stream_get_type(handle, type));
        return type.value;
    }
}
