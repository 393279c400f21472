// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class CommunicationCaptions extends CallCaptions {
    public CommunicationCaptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static CommunicationCaptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.CommunicationCaptions, CommunicationCaptions.class, hasAlreadyBeenRetained);
    }
}
