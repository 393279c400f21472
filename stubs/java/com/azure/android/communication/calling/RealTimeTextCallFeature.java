// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RealTimeTextCallFeature extends CallFeature {
    public RealTimeTextCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static RealTimeTextCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RealTimeTextCallFeature, RealTimeTextCallFeature.class, hasAlreadyBeenRetained);
    }
}
