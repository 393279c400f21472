// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/**
 * Each getter fills an Out slot natively, checks status, returns the value.
 */
public abstract class OutgoingVideoStream extends CallVideoStream {
    public OutgoingVideoStream(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    boolean isAttachedToCall() {
        Out<Boolean> attached = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_outgoing_video_stream_get_is_attached_to_call(handle, attached));
        return attached.value;
    }

    CallState getCallState() {
        Out<CallState> state = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_outgoing_video_stream_get_call_state(handle, state));
        return state.value;
    }
}
