// Stands in for the calling runtime's logging bindings (rt-java-bindings, not served): a plain logger.
package com.solvanor.rt;

/** A named log component; writes to android.util.Log under its name. */
public final class LogComponent {
    private final String name;
    private final boolean enabled;

    LogComponent(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public void log(LogLevel level, String format, Object... args) {
        if (!enabled || !Auf.isInitialized()) return;
        String message = args == null || args.length == 0 ? format : String.format(format, args);
        if (level == LogLevel.ERROR) android.util.Log.e(name, message);
        else if (level == LogLevel.WARN) android.util.Log.w(name, message);
        else android.util.Log.d(name, message);
    }
}
