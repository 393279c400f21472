// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class DataChannelCallFeature extends CallFeature {
    public DataChannelCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static DataChannelCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.DataChannelCallFeature, DataChannelCallFeature.class, hasAlreadyBeenRetained);
    }
}
