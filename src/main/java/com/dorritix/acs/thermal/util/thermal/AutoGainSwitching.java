/*
 * Two shared atomic counters, both starting at zero, that any thread can update without a lock.
 */
package com.dorritix.acs.thermal.util.thermal;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AutoGainSwitching {
    public static final AtomicInteger frameCounterLow = new AtomicInteger(0);
    public static final AtomicInteger frameCounterHigh = new AtomicInteger(0);
}
