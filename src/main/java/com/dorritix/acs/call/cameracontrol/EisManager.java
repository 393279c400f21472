package com.dorritix.acs.call.cameracontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.google.android.gms.measurement.internal.zzw;
import com.dorritix.common.Environment;

import io.sentry.util.FileUtils;

/**
 * Some cameras have inherent Electronic Image Stabilisation (EIS) functionality.
 * The purpose of this class is to notify the DorriTix settings app to change
 * the EIS setting of the device camera.
 */
public final class EisManager {
    public static final KmLog log = KmLogKt.logging(null);
    public final Context appContext;
    public boolean isBroadcastReceiverRegistered;
    public final zzw cameraBroadcastReceiver;
    public String initialEisSetting = "";

    public EisManager(Context appContext) {
        this.appContext = appContext;
        this.cameraBroadcastReceiver = new zzw(6, this);
        // The stabilization support check runs only when info logging is enabled.
        if (KmLogging.isLoggingInfo) {
            Environment environment = Environment.INSTANCE;
            KmLog.infoApi(log.tagName, "Stabilization supported: " + FileUtils.isStabilizationSupported());
        }
    }

    /**
     * This only sends a broadcast to the settings app's receiver. No result is awaited, and no
     * field here changes, including initialEisSetting.
     */
    public final void setImageStabilizationMode(String mode) {
        if (KmLogging.isLoggingDebug) {
            KmLog.debugApi(log.tagName, "Setting EIS to ".concat(mode));
        }
        Intent changeSetProps = new Intent("com.android.settings.dorritix_camera_SET");
        changeSetProps.putExtra("eis", mode);
        // The explicit component makes only this receiver get the broadcast, as Android restricts
        // implicit broadcasts to manifest receivers.
        changeSetProps.setComponent(new ComponentName("com.android.settings", "com.android.settings.DorritixCameraSetReceiver"));
        appContext.sendBroadcast(changeSetProps);
    }

}
