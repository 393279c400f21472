// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class SpotlightChangedEvent {
    long handle;

    public SpotlightChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static SpotlightChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.SpotlightChangedEvent, SpotlightChangedEvent.class, hasAlreadyBeenRetained);
    }
}
