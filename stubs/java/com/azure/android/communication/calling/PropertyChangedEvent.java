// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class PropertyChangedEvent {
    long handle;

    public PropertyChangedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static PropertyChangedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.PropertyChangedEvent, PropertyChangedEvent.class, hasAlreadyBeenRetained);
    }
}
