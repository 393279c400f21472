/*
 * Reads device identity values through the hidden android.os.SystemProperties class, called by
 * reflection. The static block sets up a logger and two lazy values. getSerialNumber probes a
 * fixed chain of property keys and falls back to the platform serial. Any reflection or platform
 * error reaches the caller unchanged through rethrowUnchecked, even though no checked exceptions
 * are declared.
 */
package com.dorritix.device;

import android.os.Build;

import com.diamondedge.logging.KmLogKt;

import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class Device {
    static {
        KmLogKt.logging(null);
        // The firmware version and Build.DISPLAY, each computed once on first use.
        LazyKt.lazy(() -> {
            try {
                Class props = Class.forName("android.os.SystemProperties");
                Method getMethod = props.getMethod("get", String.class);
                Object firmware = getMethod.invoke(props, "ro.fota.version");
                // A missing or non-String result becomes null and then "unknown", so this lazy
                // value is never null.
                if (!(firmware instanceof String)) {
                    firmware = null;
                }
                String string = (String) firmware;
                return string == null ? "unknown" : string;
            } catch (Throwable e) {
                throw rethrowUnchecked(e);
            }
        });
        LazyKt.lazy(() -> Build.DISPLAY);
    }

    /**
     * Walks five property keys in a fixed order and returns the first non-empty value, so an empty
     * string moves the lookup on to the next key. If all five are empty, Build.getSerial() decides
     * the result. A null from any invoke makes length() throw, and that error is rethrown.
     */
    public static String getSerialNumber() {
        try {
            String value;
            Class props = Class.forName("android.os.SystemProperties");
            Method getMethod = props.getMethod("get", String.class);
            value = (String) getMethod.invoke(props, "gsm.sn1");
            if (value.length() == 0) {
                value = (String) getMethod.invoke(props, "ril.serialnumber");
            }
            if (value.length() == 0) {
                value = (String) getMethod.invoke(props, "ro.serialno");
            }
            if (value.length() == 0) {
                value = (String) getMethod.invoke(props, "sys.serialnumber");
            }
            if (value.length() == 0) {
                value = (String) getMethod.invoke(props, "ro.boot.serialno");
            }
            if (value.length() == 0) {
                // The platform can refuse this call with a SecurityException when the app lacks
                // permission; the catch below passes it on unchanged.
                value = Build.getSerial();
            }
            return value;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        // The unchecked cast erases to Throwable, so the original exception is thrown as-is. The
        // declared return type only lets callers write "throw rethrowUnchecked(e)" so the compiler
        // sees the method end.
        throw (T) exception;
    }
}
