/*
 * Holds forceTokenRefreshWindow, a one-minute duration computed once when the class is
 * initialized.
 */
package com.dorritix.acs.auth.domain.model;

import kotlin.time.Duration;
import kotlin.time.DurationUnit;
import kotlin.time.Instant$Companion;
import kotlin.time.InstantKt;

public abstract class OAuthTokenKt {
    public static final long forceTokenRefreshWindow;

    static {
        Duration.Companion companion = Duration.Companion;
        DurationUnit unit = DurationUnit.MINUTES;
        // Stored as the raw long of a Kotlin Duration built from 1 and MINUTES.
        forceTokenRefreshWindow = InstantKt.toDuration(1, unit);
    }
}
