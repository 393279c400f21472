// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class TeamsCallInfo {
    long handle;

    public TeamsCallInfo(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static TeamsCallInfo getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCallInfo, TeamsCallInfo.class, hasAlreadyBeenRetained);
    }
}
