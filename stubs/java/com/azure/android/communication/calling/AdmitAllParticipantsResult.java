// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class AdmitAllParticipantsResult {
    long handle;

    public AdmitAllParticipantsResult(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static AdmitAllParticipantsResult getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.AdmitAllParticipantsResult, AdmitAllParticipantsResult.class, hasAlreadyBeenRetained);
    }
}
