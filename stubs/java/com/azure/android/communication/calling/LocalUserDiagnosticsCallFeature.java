// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class LocalUserDiagnosticsCallFeature extends CallFeature {
    public LocalUserDiagnosticsCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static LocalUserDiagnosticsCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.LocalUserDiagnosticsCallFeature, LocalUserDiagnosticsCallFeature.class, hasAlreadyBeenRetained);
    }
}
