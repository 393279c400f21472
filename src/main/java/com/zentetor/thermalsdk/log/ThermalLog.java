package com.zentetor.thermalsdk.log;

/**
 * Utility for debug logging, either through a custom {@link Logger} or the native logger.
 * To create log-statements you should call the preferred severity-level via:
 * <ul>
 * <li>{@link #d(String, String) debug}
 * <li>{@link #i(String, String) info}
 * <li>{@link #w(String, String) warning}
 * <li>{@link #e(String, String) error}
 * <li>{@link #v(String, String) verbose}
 * </ul>
 * All functions accepts the same parameters:
 * <pre>d(tag, message)</pre>
 * <ul>
 * <li> <strong>tag</strong> - filter on an identifier
 * <li> <strong>message</strong> - string to be shown in the standard log
 * </ul>
 * Calls with a null tag or message are ignored.
 */
public final class ThermalLog {

    /**
     * Prefixes that mark function entry and exit. Both kinds are sent at debug level.
     */
    private static final String TAG_ENTRY = "[>] ";
    private static final String TAG_EXIT = "[<] ";

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first; for example {0x0A, (byte)
     * 0xFF} gives "0AFF". An empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns negative bytes into 0..255, so both nibble indexes stay
            // within 0..15.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /* Custom logger, the native logger is used when null */
    private static Logger sLogger = null;

    /**
     * Print a log about entering a function.
     *
     * @param method | Name of the function being entered.
     */
    public static void entry(final String tag, final String method) {
        // A null tag or method is dropped silently and never reaches either logger.
        if (isNull(tag) || isNull(method)) {
            return;
        }
        // The custom logger is chosen on each call, so installing or clearing it takes effect for
        // the very next message.
        if (sLogger != null) {
            sLogger.debug(tag, TAG_ENTRY + method);
        } else {
            nativeDebug(tag, TAG_ENTRY + method);
        }
    }

    /**
     * Print a log about exiting a function.
     *
     * @param method | Name of the function being exited.
     */
    public static void exit(final String tag, final String method) {
        if (isNull(tag) || isNull(method)) {
            return;
        }
        if (sLogger != null) {
            sLogger.debug(tag, TAG_EXIT + method);
        } else {
            nativeDebug(tag, TAG_EXIT + method);
        }
    }

    /**
     * Logs an debug message.
     *
     * @param tag | Filter tag to reveal or suppress this message.
     * @param msg | Message to be debug logged.
     */
    public static void d(final String tag, final String msg) {
        // Null arguments are ignored here and in every other level method, as the class doc
        // states.
        if (isNull(tag) || isNull(msg)) {
            return;
        }
        if (sLogger != null) {
            sLogger.debug(tag, msg);
        } else {
            nativeDebug(tag, msg);
        }
    }

    /**
     * Logs an informational message.
     *
     * @param tag | Filter tag to reveal or suppress this message.
     * @param msg | Message to be logged.
     */
    public static void i(final String tag, final String msg) {
        if (isNull(tag) || isNull(msg)) {
            return;
        }
        if (sLogger != null) {
            sLogger.info(tag, msg);
        } else {
            nativeInfo(tag, msg);
        }
    }

    /**
     * Logs a warning message.
     *
     * @param tag | Filter tag to reveal or suppress this message.
     * @param msg | Message to be logged.
     */
    public static void w(final String tag, final String msg) {
        if (isNull(tag) || isNull(msg)) {
            return;
        }
        if (sLogger != null) {
            sLogger.warning(tag, msg);
        } else {
            nativeWarning(tag, msg);
        }
    }

    /**
     * Logs an error message.
     *
     * @param tag | Filter tag to reveal or suppress this message.
     * @param msg | Message to be logged.
     */
    public static void e(final String tag, final String msg) {
        if (isNull(tag) || isNull(msg)) {
            return;
        }
        if (sLogger != null) {
            sLogger.error(tag, msg);
        } else {
            nativeError(tag, msg);
        }
    }

    /**
     * Logs a verbose message.
     *
     * @param tag | Filter tag to reveal or suppress this message.
     * @param msg | Message to be logged.
     */
    public static void v(final String tag, final String msg) {
        if (isNull(tag) || isNull(msg)) {
            return;
        }
        if (sLogger != null) {
            sLogger.verbose(tag, msg);
        } else {
            nativeVerbose(tag, msg);
        }
    }

    private static boolean isNull(final Object object) {
        return object == null;
    }

    /**
     * Enable logging; the native logger is set to debug level.
     */
    @Deprecated
    public static void enableLogging() {
        if (sLogger != null) {
            sLogger.setLogLevel(LogLevel.DEBUG);
        } else {
            nativeSetLogLevel(LogLevel.DEBUG);
        }
    }

    /**
     * Disable logging by setting the log level to {@link LogLevel#NONE}
     */
    @Deprecated
    public static void disableLogging() {
        if (sLogger != null) {
            sLogger.setLogLevel(LogLevel.NONE);
        } else {
            nativeSetLogLevel(LogLevel.NONE);
        }
    }

    // Whether any logging is enabled
    public static boolean logEnabled() {
        if (sLogger != null) {
            return sLogger.logEnabled();
        } else {
            // With no custom logger, any native level other than NONE counts as enabled.
            return nativeGetLogLevel() != LogLevel.NONE;
        }
    }

    /**
     * Sets the log level to one of the supported values
     */
    public static void setLogLevel(LogLevel logLevel) {
        // Sets the level only on the active target. The native level is left alone while a custom
        // logger is installed.
        if (sLogger != null) {
            sLogger.setLogLevel(logLevel);
        } else {
            nativeSetLogLevel(logLevel);
        }
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    /**
     * Reports the custom logger's level when one is set, and the native level otherwise.
     */
    public static LogLevel getLogLevel() {
        if (sLogger != null) {
            return sLogger.getLogLevel();
        } else {
            return nativeGetLogLevel();
        }
    }

    /**
     * Once installed, receives every message and every level change or query in place of the
     * native logger.
     */
    public interface Logger {

        LogLevel getLogLevel();

        void setLogLevel(LogLevel logLevel);

        boolean logEnabled();

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warning(String tag, String msg);

        void error(String tag, String msg);

        void verbose(String tag, String msg);
    }

    private static native void nativeSetLogLevel(LogLevel logLevel);

    private static native void nativeDebug(String s, String logMessage);

    private static native void nativeInfo(String s, String logMessage);

    private static native void nativeWarning(String s, String logMessage);

    private static native void nativeError(String s, String logMessage);

    private static native void nativeVerbose(String tag, String logMessage);

    private static native LogLevel nativeGetLogLevel();

    /**
     * Declared from NONE, meaning no output, through to VERBOSE, the most detailed.
     */
    public enum LogLevel {
        NONE,
        ERROR,
        WARNING,
        INFO,
        DEBUG,
        VERBOSE
    }
}
