// Stands in for the calling runtime's logging bindings (rt-java-bindings, not served): a plain logger.
package com.solvanor.rt;

import java.util.concurrent.ConcurrentHashMap;

public final class LogFactory {
    private static final LogFactory INSTANCE = new LogFactory();
    private final ConcurrentHashMap<String, LogComponent> components = new ConcurrentHashMap<>();

    public static LogFactory getInstance() {
        return INSTANCE;
    }

    /** Declares a component once; a second declaration keeps the first. */
    public void declareComponentSafe(String name, boolean enabled) {
        components.putIfAbsent(name, new LogComponent(name, enabled));
    }

    public LogComponent getComponent(String name) {
        return components.get(name);
    }
}
