// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CallDebugInfo {
    long handle;

    public CallDebugInfo(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static CallDebugInfo getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CallDebugInfo, CallDebugInfo.class, hasAlreadyBeenRetained);
    }
}
