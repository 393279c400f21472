// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CaptionsCallFeature extends CallFeature {
    public CaptionsCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CaptionsCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CaptionsCallFeature, CaptionsCallFeature.class, hasAlreadyBeenRetained);
    }
}
