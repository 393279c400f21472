/*
 * Companion singleton that holds MAX_SKEW_TIME, a nine-minute duration built by
 * InstantKt.toDuration and stored as a long constant.
 */
package com.dorritix.acs.system.clock.domain;

import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

public final class ClockSkewStateProvider$Companion {
   public static final long MAX_SKEW_TIME = InstantKt.toDuration(9, DurationUnit.MINUTES);
   public static final ClockSkewStateProvider$Companion $$INSTANCE = new ClockSkewStateProvider$Companion();
}
