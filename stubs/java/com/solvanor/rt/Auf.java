// Stands in for the calling runtime's logging bindings (rt-java-bindings, not served): a plain logger.
package com.solvanor.rt;

public final class Auf {
    private static volatile boolean initialized;

    public static void init() {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
