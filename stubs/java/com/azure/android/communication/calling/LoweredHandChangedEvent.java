// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class LoweredHandChangedEvent {
    long handle;

    public LoweredHandChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static LoweredHandChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.LoweredHandChangedEvent, LoweredHandChangedEvent.class, hasAlreadyBeenRetained);
    }
}
