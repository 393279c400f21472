// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class MediaStatisticsCallFeature extends CallFeature {
    public MediaStatisticsCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static MediaStatisticsCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.MediaStatisticsCallFeature, MediaStatisticsCallFeature.class, hasAlreadyBeenRetained);
    }
}
