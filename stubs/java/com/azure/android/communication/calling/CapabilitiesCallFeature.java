// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CapabilitiesCallFeature extends CallFeature {
    public CapabilitiesCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CapabilitiesCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CapabilitiesCallFeature, CapabilitiesCallFeature.class, hasAlreadyBeenRetained);
    }
}
