// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class DominantSpeakersCallFeature extends CallFeature {
    public DominantSpeakersCallFeature(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static DominantSpeakersCallFeature getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.DominantSpeakersCallFeature, DominantSpeakersCallFeature.class, hasAlreadyBeenRetained);
    }
}
