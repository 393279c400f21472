// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

public class DeviceManager {
    long handle;

    public DeviceManager(long handle, boolean hasAlreadyBeenRetained) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }

    static DeviceManager getInstance(long handle, boolean hasAlreadyBeenRetained) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.DeviceManager, DeviceManager.class, hasAlreadyBeenRetained);
    }
}
