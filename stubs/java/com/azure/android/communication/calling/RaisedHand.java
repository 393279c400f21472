// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RaisedHand {
    long handle;

    public RaisedHand(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static RaisedHand getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RaisedHand, RaisedHand.class, hasAlreadyBeenRetained);
    }
}
