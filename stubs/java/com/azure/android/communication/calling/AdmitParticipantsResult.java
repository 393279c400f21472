// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class AdmitParticipantsResult {
    long handle;

    public AdmitParticipantsResult(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static AdmitParticipantsResult getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.AdmitParticipantsResult, AdmitParticipantsResult.class, hasAlreadyBeenRetained);
    }
}
