// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RaisedHandChangedEvent {
    long handle;

    public RaisedHandChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static RaisedHandChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RaisedHandChangedEvent, RaisedHandChangedEvent.class, hasAlreadyBeenRetained);
    }
}
