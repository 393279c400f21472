// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamsCallsUpdatedEvent {
    long handle;

    public TeamsCallsUpdatedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static TeamsCallsUpdatedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCallsUpdatedEvent, TeamsCallsUpdatedEvent.class, hasAlreadyBeenRetained);
    }

    public List<TeamsCall> getAddedCalls() {
        return calls(true);
    }

    public List<TeamsCall> getRemovedCalls() {
        return calls(false);
    }

    private List<TeamsCall> calls(boolean added) {
        Out<long[]> handles = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, added
            ? NativeLibrary.sam_calls_updated_event_get_added_calls(handle, handles)
            : NativeLibrary.sam_calls_updated_event_get_removed_calls(handle, handles));
        List<TeamsCall> calls = new ArrayList<>();
        for (long call : handles.value) calls.add(TeamsCall.getInstance(call, false));
        return Collections.unmodifiableList(calls);
    }
}
