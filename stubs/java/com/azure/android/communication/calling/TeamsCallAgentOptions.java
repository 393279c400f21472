// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class TeamsCallAgentOptions extends CommonCallAgentOptions {
    public TeamsCallAgentOptions(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static TeamsCallAgentOptions getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCallAgentOptions, TeamsCallAgentOptions.class, hasAlreadyBeenRetained);
    }
}
