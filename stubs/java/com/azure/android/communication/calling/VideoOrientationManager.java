// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

/** Hands the device manager to the video pipeline so camera frames follow the device's rotation. */
class VideoOrientationManager {
    private static VideoOrientationManager instance;
    private DeviceManager deviceManager;

    static synchronized VideoOrientationManager getInstance(Context context) {
        if (instance == null) instance = new VideoOrientationManager();
        return instance;
    }

    synchronized void setDeviceManager(DeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    static synchronized void resetDeviceManager() {
        if (instance != null) instance.deviceManager = null;
    }
}
