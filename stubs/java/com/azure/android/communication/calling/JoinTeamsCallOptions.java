// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class JoinTeamsCallOptions extends CallOptions {
    public JoinTeamsCallOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static JoinTeamsCallOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.JoinTeamsCallOptions, JoinTeamsCallOptions.class, hasAlreadyBeenRetained);
    }
}
