// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RawVideoFrameReceivedEvent {
    long handle;

    public RawVideoFrameReceivedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static RawVideoFrameReceivedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RawVideoFrameReceivedEvent, RawVideoFrameReceivedEvent.class, hasAlreadyBeenRetained);
    }
}
