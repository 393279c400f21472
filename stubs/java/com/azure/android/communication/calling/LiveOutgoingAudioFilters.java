// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class LiveOutgoingAudioFilters {
    long handle;

    public LiveOutgoingAudioFilters(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static LiveOutgoingAudioFilters getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.LiveOutgoingAudioFilters, LiveOutgoingAudioFilters.class, hasAlreadyBeenRetained);
    }
}
