/*
 * Loads the native binding library on first use of the class, then initializes the logging runtime
 * and declares a named component. Each static method adds the context in brackets before the
 * format string and logs at its own level. For example, debug1("Call", "x=%d", 5) logs "[Call]
 * x=%d" with argument 5 at DEBUG1.
 */
package com.azure.android.communication.calling;

import com.solvanor.rt.Auf;
import com.solvanor.rt.LogComponent;
import com.solvanor.rt.LogFactory;
import com.solvanor.rt.LogLevel;

import io.sentry.android.core.ContextUtils;

class Log {
    private static final String NAME = "azure-communication-services.calling";
    /**
     * Set once in the static block; every log method writes through it.
     */
    private static final LogComponent comp;

    public Log() {
    }

    static {
        // If loading fails, the error goes to the platform log and is rethrown, so class
        // initialization fails and Log cannot be used.
        try {
            System.loadLibrary("rt-java-bindings");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.e("Log", String.format("Failed to load rt-java-bindings.so library.\n%s", e));
            throw e;
        }
        Auf.init();
        LogFactory.getInstance().declareComponentSafe(NAME, true);
        comp = LogFactory.getInstance().getComponent(NAME);
    }

    public static void debug1(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG1, "[" + context + "] " + msgFormat, args);
    }
    public static void debug2(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG2, "[" + context + "] " + msgFormat, args);
    }
    public static void debug3(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG3, "[" + context + "] " + msgFormat, args);
    }
    public static void debug4(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG4, "[" + context + "] " + msgFormat, args);
    }
    public static void debug5(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG5, "[" + context + "] " + msgFormat, args);
    }
    public static void debug6(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.DEBUG6, "[" + context + "] " + msgFormat, args);
    }
    public static void error(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.ERROR, "[" + context + "] " + msgFormat, args);
    }
    public static void warn(String context, String msgFormat, Object... args) {
        comp.log(LogLevel.WARN, "[" + context + "] " + msgFormat, args);
    }
}
