// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class RoomCallLocator extends JoinMeetingLocator {
    public RoomCallLocator(long handle, boolean hasAlreadyBeenRetained) {
        super(handle, hasAlreadyBeenRetained);
    }

    static RoomCallLocator getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RoomCallLocator, RoomCallLocator.class, hasAlreadyBeenRetained);
    }
}
