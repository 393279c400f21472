package com.dorritix.acs.call.cameracontrol;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.common.Environment;

/**
 * Some cameras have inherent Electronic Image Stabilisation (EIS) functionality.
 * The purpose of this class is to notify the DorriTix settings app to change
 * the EIS setting of the device camera.
 */
public final class EisManager {
    public static final KmLog log = KmLogKt.logging(null);
    public final Context appContext;
    public boolean isBroadcastReceiverRegistered;
    /** Keeps the EIS setting that the settings app reports, to restore it after the call. */
    public final BroadcastReceiver cameraBroadcastReceiver;
    public String initialEisSetting = "";

    public EisManager(Context appContext) {
        this.appContext = appContext;
        this.cameraBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String eis = intent.getStringExtra("eis");
                if (eis != null) initialEisSetting = eis;
            }
        };
        // The stabilization support check runs only when info logging is enabled.
        if (KmLogging.INSTANCE.isLoggingInfo()) {
            log.infoApi(log.getTagName(), "Stabilization supported: " + Environment.isStabilizationSupported());
        }
    }

    /**
     * This only sends a broadcast to the settings app's receiver. No result is awaited, and no
     * field here changes, including initialEisSetting.
     */
    public final void setImageStabilizationMode(String mode) {
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            log.debugApi(log.getTagName(), "Setting EIS to ".concat(mode));
        }
        Intent changeSetProps = new Intent("com.android.settings.dorritix_camera_SET");
        changeSetProps.putExtra("eis", mode);
        // The explicit component makes only this receiver get the broadcast, as Android restricts
        // implicit broadcasts to manifest receivers.
        changeSetProps.setComponent(new ComponentName("com.android.settings", "com.android.settings.DorritixCameraSetReceiver"));
        appContext.sendBroadcast(changeSetProps);
    }

    /** Listens for the settings app's report of the camera settings (action {@code ..._GET}). */
    public final void registerReceiver() {
        if (isBroadcastReceiverRegistered) return;
        ContextCompat.registerReceiver(appContext, cameraBroadcastReceiver,
                new IntentFilter("com.android.settings.dorritix_camera_GET"), ContextCompat.RECEIVER_EXPORTED);
        isBroadcastReceiverRegistered = true;
    }
}
