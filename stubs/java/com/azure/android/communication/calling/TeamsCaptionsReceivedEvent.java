// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class TeamsCaptionsReceivedEvent {
    long handle;

    public TeamsCaptionsReceivedEvent(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static TeamsCaptionsReceivedEvent getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.TeamsCaptionsReceivedEvent, TeamsCaptionsReceivedEvent.class, hasAlreadyBeenRetained);
    }
}
