// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class SpotlightedParticipant {
    long handle;

    public SpotlightedParticipant(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static SpotlightedParticipant getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.SpotlightedParticipant, SpotlightedParticipant.class, hasAlreadyBeenRetained);
    }
}
