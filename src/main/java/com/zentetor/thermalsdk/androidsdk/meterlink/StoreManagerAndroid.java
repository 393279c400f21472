package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import android.util.Log;

import com.zentetor.thermalsdk.meterlink.StoreManager;

/**
 * Store manager that keeps custom Meterlink device names, so a name given once
 * for a device can be loaded again when the same device connects later.
 */

final class StoreManagerAndroid implements StoreManager {

    private Context context;

    /**
     * Set once by init and kept for the life of the process; later init calls keep the first
     * context.
     */
    private static StoreManagerAndroid mInstance;

    private StoreManagerAndroid(Context mContext) {
        context = mContext;
    }

    /** Get StoreManagerAndroid instance.
     * You have to initialize StoreManagerAndroid before by using {@link StoreManagerAndroid#init(Context)} method.
     *
     * @return StoreManagerAndroid instance
     */
    public static StoreManagerAndroid getInstance() {
        if(mInstance != null)
            return mInstance;
        Log.e("StoreManagerAndroid", "StoreManagerAndroid needs to be initialized first! Use StoreManagerAndroid#init(Context) method.");
        // Returns null, with an error log, when init was never called; callers must check for it.
        return null;
    }

    /** Initialize instance of StoreManagerAndroid.
     * For getting this instance then one can use {@link StoreManagerAndroid#getInstance()} method.
     *
     * @param mContext application's context
     */
    public static void init(Context mContext) {
        if(mInstance == null) {
            mInstance = new StoreManagerAndroid(mContext);
        }
    }

    @Override
    public String getCustomDeviceName(String serialNumber) {
        // Names are keyed by serial number; the same serial always reads back the last stored
        // name.
        return SharedPreferencesManager.getCustomDeviceName(context, serialNumber);
    }

    @Override
    public void storeCustomDeviceName(String serialNumber, String deviceName) {
        SharedPreferencesManager.storeCustomDeviceName(context, serialNumber, deviceName);
    }
}
