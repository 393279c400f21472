// Stand-in for the thermal-camera SDK type of this name, which the tree lacks: called members only, written from the callers.
package com.zentetor.sdk.camera_client;

import android.content.Context;
import com.zentetor.sdk.internal.ServiceV1;
import com.zentetor.sdk.internal.ServiceWrapper;

/** Finds the platform thermal camera service and opens a client of it. */
public final class LeptonCameraServiceManager {
    private LeptonCameraServiceManager() {}

    public static LeptonCameraService getService(Context context) throws ServiceNotFoundException {
        ServiceV1 service = ServiceV1.tryGetService(context);
        if (service == null) {
            throw new ServiceNotFoundException("No thermal camera service on this device");
        }
        return new ServiceWrapper(service);
    }
}
