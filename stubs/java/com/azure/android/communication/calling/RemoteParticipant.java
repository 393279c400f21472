// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    private final List<PropertyChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList<>();
    private final List<PropertyChangedListener> OnIsMutedChangedListeners = new CopyOnWriteArrayList<>();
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

    public void addOnStateChangedListener(PropertyChangedListener listener) {
        OnStateChangedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_set_on_state_changed(handle, handle, this));
    }

    public void removeOnStateChangedListener(PropertyChangedListener listener) {
        OnStateChangedListeners.remove(listener);
    }

    public void addOnIsMutedChangedListener(PropertyChangedListener listener) {
        OnIsMutedChangedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_set_on_is_muted_changed(handle, handle, this));
    }

    public void removeOnIsMutedChangedListener(PropertyChangedListener listener) {
        OnIsMutedChangedListeners.remove(listener);
    }

    public void addOnIsSpeakingChangedListener(PropertyChangedListener listener) {
        OnIsSpeakingChangedListeners.add(listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_remote_participant_set_on_is_speaking_changed(handle, handle, this));
    }

    public void removeOnIsSpeakingChangedListener(PropertyChangedListener listener) {
        OnIsSpeakingChangedListeners.remove(listener);
    }

    private static void dispatch(long objectHandle, long eventArgsHandle, boolean state, boolean muted) {
        RemoteParticipant instance = getInstance(objectHandle, false);
        if (instance == null) return;
        PropertyChangedEvent event = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;
        List<PropertyChangedListener> listeners = state ? instance.OnStateChangedListeners
            : muted ? instance.OnIsMutedChangedListeners : instance.OnIsSpeakingChangedListeners;
        for (PropertyChangedListener listener : listeners) listener.onPropertyChanged(event);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnStateChangedStaticHandler(long objectHandle, long eventArgsHandle) {
        dispatch(objectHandle, eventArgsHandle, true, false);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnIsMutedChangedStaticHandler(long objectHandle, long eventArgsHandle) {
        dispatch(objectHandle, eventArgsHandle, false, true);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static void OnIsSpeakingChangedStaticHandler(long objectHandle, long eventArgsHandle) {
        dispatch(objectHandle, eventArgsHandle, false, false);
    }
}
