// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RecordingCallFeature extends CallFeature {
    public RecordingCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static RecordingCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RecordingCallFeature, RecordingCallFeature.class, hasAlreadyBeenRetained);
    }
}
