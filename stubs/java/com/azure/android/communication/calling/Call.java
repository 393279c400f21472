// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** A call of an ACS identity. */
public class Call extends CommonCall {
    public Call(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static Call getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.Call, Call.class, hasAlreadyBeenRetained);
    }
}
