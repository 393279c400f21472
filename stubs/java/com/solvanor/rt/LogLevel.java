// Stands in for the calling runtime's logging bindings (rt-java-bindings, not served): a plain logger.
package com.solvanor.rt;

public enum LogLevel {
    ERROR, WARN, DEBUG1, DEBUG2, DEBUG3, DEBUG4, DEBUG5, DEBUG6
}
