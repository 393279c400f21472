/*
 * Reads the camera's serial number over its I2C link. It gets a service from the manager, reads
 * the bytes, and releases the service before it logs or returns.
 */
package com.dorritix.acs.thermal.dependency;

import android.content.Context;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.zentetor.sdk.camera_client.LeptonCameraService;
import com.zentetor.sdk.camera_client.LeptonCameraServiceManager;
import com.zentetor.sdk.camera_client.ServiceNotFoundException;

public final class LeptonCameraServiceManagerWrapper {

    public static final KmLog log = KmLogKt.logging(null);
    public final Context context;

    public LeptonCameraServiceManagerWrapper(Context context) {
        this.context = context;
    }

    /**
     * Throws ServiceNotFoundException when no service is available. It may return null, which
     * skips the log line and is handed back unchanged.
     */
    public final byte[] getSerialNumber() throws ServiceNotFoundException {
        LeptonCameraService service = LeptonCameraServiceManager.getService(this.context);
        // Fails at once with NullPointerException if the manager returned null.
        service.getClass();
        byte[] bytes;
        try {
            bytes = service.getI2C().i2cReadSN(8);
        } finally {
            service.release();
        }
        if (bytes != null && KmLogging.INSTANCE.isLoggingDebug()) {
            log.debugApi(log.getTagName(), "Read MVN Serial of size = " + bytes.length);
        }
        return bytes;
    }
}
