// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Participant getters share one path: native calls fill an Out slot with handles, returned as
 * RemoteParticipant wrappers in a read-only list.
 */
public class ParticipantsUpdatedEvent {
    long handle;

    public ParticipantsUpdatedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static ParticipantsUpdatedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.ParticipantsUpdatedEvent, ParticipantsUpdatedEvent.class, hasAlreadyBeenRetained);
    }

    public List<RemoteParticipant> getAddedParticipants() {
        return participants(true);
    }

    public List<RemoteParticipant> getRemovedParticipants() {
        return participants(false);
    }

    private List<RemoteParticipant> participants(boolean added) {
        Out<long[]> handles = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, added
            ? NativeLibrary.sam_participants_updated_event_get_added_participants(handle, handles)
            : NativeLibrary.sam_participants_updated_event_get_removed_participants(handle, handles));
        List<RemoteParticipant> participants = new ArrayList<>();
        for (long participant : handles.value) participants.add(RemoteParticipant.getInstance(participant, false));
        return Collections.unmodifiableList(participants);
    }
}
