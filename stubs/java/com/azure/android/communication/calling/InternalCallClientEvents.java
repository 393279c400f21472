// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class InternalCallClientEvents {
    long handle;

    public InternalCallClientEvents(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static InternalCallClientEvents getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.InternalCallClientEvents, InternalCallClientEvents.class, hasAlreadyBeenRetained);
    }
}
