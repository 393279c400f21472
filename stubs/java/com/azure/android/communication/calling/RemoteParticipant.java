// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Getters read native values through Out slots and check the status. Adding a listener stores it
 * in a copy-on-write list and registers this object with native code. The static handlers look up
 * the participant by handle, wrap a nonzero event handle or pass null, and call the listeners of
 * the matching list in order.
 */
public class RemoteParticipant {
    long handle;

    public RemoteParticipant(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static RemoteParticipant getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RemoteParticipant, RemoteParticipant.class, hasAlreadyBeenRetained);
    }

    private final List<PropertyChangedListener> OnIsSpeakingChangedListeners = new CopyOnWriteArrayList<>();

    public CommunicationIdentifier getIdentifier() {
        Out<String> mri = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_get_identifier(handle, mri));
        return IdentifierHelpers.from(mri.value);
    }

    public String getDisplayName() {
        Out<String> name = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_get_display_name(handle, name));
        return name.value;
    }

    public ParticipantState getState() {
        Out<ParticipantState> state = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_get_state(handle, state));
        return state.value;
    }

    public boolean isMuted() {
        Out<Boolean> muted = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_get_is_muted(handle, muted));
        return muted.value;
    }

    public boolean isSpeaking() {
        Out<Boolean> speaking = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_get_is_speaking(handle, speaking));
        return speaking.value;
    }

    public void addOnIsSpeakingChangedListener(PropertyChangedListener listener) {
        OnIsSpeakingChangedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_set_on_is_speaking_changed(handle, handle, this));
    }

    public void removeOnIsSpeakingChangedListener(PropertyChangedListener listener) {
        OnIsSpeakingChangedListeners.remove(listener);
    }

    private final List<VideoStreamStateChangedListener> OnVideoStreamStateChangedListeners = new CopyOnWriteArrayList<>();

    public void addOnVideoStreamStateChangedListener(VideoStreamStateChangedListener listener) {
        OnVideoStreamStateChangedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_set_on_video_stream_state_changed(handle, handle, this));
    }

    public void removeOnVideoStreamStateChangedListener(VideoStreamStateChangedListener listener) {
        OnVideoStreamStateChangedListeners.remove(listener);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnVideoStreamStateChangedStaticHandler(long objectHandle, long eventArgsHandle) {
        RemoteParticipant instance = getInstance(objectHandle, false);
        if (instance == null) return;
        VideoStreamStateChangedEvent event = eventArgsHandle != 0 ? VideoStreamStateChangedEvent.getInstance(eventArgsHandle, false) : null;
        for (VideoStreamStateChangedListener listener : instance.OnVideoStreamStateChangedListeners) listener.onVideoStreamStateChanged(event);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnIsSpeakingChangedStaticHandler(long objectHandle, long eventArgsHandle) {
        RemoteParticipant instance = getInstance(objectHandle, false);
        if (instance == null) return;
        PropertyChangedEvent event = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;
        for (PropertyChangedListener listener : instance.OnIsSpeakingChangedListeners) listener.onPropertyChanged(event);
    }
}
