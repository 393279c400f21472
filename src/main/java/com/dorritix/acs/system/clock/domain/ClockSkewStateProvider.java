/*
 * Interface with no methods that exposes the companion singleton as Companion_2.
 */
package com.dorritix.acs.system.clock.domain;

public interface ClockSkewStateProvider {
    ClockSkewStateProvider$Companion Companion_2 = ClockSkewStateProvider$Companion.$$INSTANCE;
}
