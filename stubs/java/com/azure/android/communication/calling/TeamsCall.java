// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

/** A call of a Teams identity. */
public class TeamsCall extends CommonCall {
    public TeamsCall(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static TeamsCall getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCall, TeamsCall.class, hasAlreadyBeenRetained);
    }
}
