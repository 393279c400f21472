// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class VideoBindingEventStateChangedEvent {
    long handle;

    public VideoBindingEventStateChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static VideoBindingEventStateChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.VideoBindingEventStateChangedEvent, VideoBindingEventStateChangedEvent.class, hasAlreadyBeenRetained);
    }

    public String getRendererId() {
        Out<String> id = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_binding_event_state_changed_event_get_renderer_id(handle, id));
        return id.value;
    }

    public VideoBindingEventState getState() {
        Out<VideoBindingEventState> state = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_video_binding_event_state_changed_event_get_state(handle, state));
        return state.value;
    }
}
