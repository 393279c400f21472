// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallsUpdatedEvent {
    long handle;

    public CallsUpdatedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallsUpdatedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallsUpdatedEvent, CallsUpdatedEvent.class, hasAlreadyBeenRetained);
    }

    public List<Call> getAddedCalls() {
        return calls(true);
    }

    public List<Call> getRemovedCalls() {
        return calls(false);
    }

    private List<Call> calls(boolean added) {
        Out<long[]> handles = new Out<>();
        NativeLibraryHelpers.checkStatus(handle, added
            ? NativeLibrary.sam_calls_updated_event_get_added_calls(handle, handles)
            : NativeLibrary.sam_calls_updated_event_get_removed_calls(handle, handles));
        List<Call> calls = new ArrayList<>();
        for (long call : handles.value) calls.add(Call.getInstance(call, false));
        return Collections.unmodifiableList(calls);
    }
}
