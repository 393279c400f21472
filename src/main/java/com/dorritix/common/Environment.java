/*
 * Works out once, when the class loads, which kind of headset the app runs on, from the Android
 * build brand and model, and keeps the answer in a static field. Brands are matched ignoring case.
 * DorriTix models are told apart by exact model string, and one model also by screen size. The
 * chosen type is logged at debug level and is then read by isStabilizationSupported and toString.
 */
package com.dorritix.common;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogging;

import kotlin.text.StringsKt;

public final class Environment {
    public static final DeviceType deviceType;
    public static final Environment INSTANCE = new Environment();

    static {
        String brand = Build.BRAND;
        DeviceType type;
        // Kotlin's null-tolerant equals is used here, so a null brand matches none of the names
        // and ends in Other.
        if (StringsKt.equals(brand, "Almer", true)) {
            type = DeviceType.Arc2;
        } else if (StringsKt.equals(brand, "DorriTix", true)) {
            String model = Build.MODEL;
            // A DorriTix device with no model, or any unlisted model, counts as Navigator520.
            if (model == null) {
                type = DeviceType.Navigator520;
            } else {
                // Each case value is matched by hash code and then confirmed with equals, so a
                // different model that happens to share a hash still falls back to Navigator520.
                switch (model.hashCode()) {
                    case 1987016:
                        if (model.equals("A31G")) {
                            type = DeviceType.Arc3;
                        } else {
                            type = DeviceType.Navigator520;
                        }
                        break;
                    case 2552084:
                        if (model.equals("T21G")) {
                            // T21G with a 1280x720 display is a Navigator 520, otherwise a Navigator 500
                            DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                            // Both sizes must match exactly in this orientation: a 1280x720
                            // display gives Navigator520, while 720x1280 or any other size gives
                            // Navigator500.
                            if (displayMetrics.widthPixels == 1280 && displayMetrics.heightPixels == 720) {
                                type = DeviceType.Navigator520;
                            } else {
                                type = DeviceType.Navigator500;
                            }
                        } else {
                            type = DeviceType.Navigator520;
                        }
                        break;
                    case 2552096:
                        if (model.equals("T21S")) {
                            type = DeviceType.NavigatorZ1;
                        } else {
                            type = DeviceType.Navigator520;
                        }
                        break;
                    default:
                        type = DeviceType.Navigator520;
                        break;
                }
            }
        } else if (StringsKt.equals(brand, "Vuzix", true)) {
            type = DeviceType.VuzixM400;
        } else if (StringsKt.equals(brand, "Rokid", true)) {
            type = DeviceType.Rokid;
        } else {
            type = DeviceType.Other;
        }
        KmLog kmLog = EnvironmentKt.log;
        if (KmLogging.INSTANCE.isLoggingDebug()) {
            // The raw brand and model are logged next to the result so a wrong mapping can be
            // traced from the log.
            kmLog.debugApi(kmLog.getTagName(), "Determining device type for " + brand + " " + Build.MODEL + " -> " + type);
        }
        // Assigned exactly once here; every branch above sets type before this line.
        deviceType = type;
    }

    /**
     * Whether the camera has electronic image stabilisation that the settings app switches: the
     * DorriTix Navigator devices.
     */
    public static boolean isStabilizationSupported() {
        // Arc2, Arc3, VuzixM400, Rokid and Other all return false.
        return deviceType == DeviceType.Navigator500 || deviceType == DeviceType.Navigator520
                || deviceType == DeviceType.NavigatorZ1;
    }

    public final String toString() {
        return "Environment: device = " + deviceType;
    }
}
