// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

/** Meter names kept in the app's shared preferences. */
final class SharedPreferencesManager {
    private static final String PREFERENCES = "meterlink_device_names";

    private SharedPreferencesManager() {}

    static String getCustomDeviceName(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
    }

    static void storeCustomDeviceName(Context context, String key, String deviceName) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, deviceName).apply();
    }
}
