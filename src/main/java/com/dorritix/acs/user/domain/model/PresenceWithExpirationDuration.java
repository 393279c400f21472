/*
 * Immutable value pairing a presence with an expiration Duration stored as its raw long. Equality
 * and hashing use both parts, and toString prints the duration in readable form.
 */
package com.dorritix.acs.user.domain.model;

import kotlin.time.Duration;
import kotlin.time.Instant$Companion;

public final class PresenceWithExpirationDuration {
    public final Presence presence;
    public final long expirationDuration;

    /**
     * Presence must be non-null; getClass throws NullPointerException otherwise. The duration is
     * not checked, so zero or negative values are accepted.
     */
    public PresenceWithExpirationDuration(Presence presence, long expirationDuration) {
        presence.getClass();
        this.presence = presence;
        this.expirationDuration = expirationDuration;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PresenceWithExpirationDuration)) {
            return false;
        }
        PresenceWithExpirationDuration presenceWithExpirationDuration = (PresenceWithExpirationDuration) obj;
        if (this.presence != presenceWithExpirationDuration.presence) {
            return false;
        }
        // Compares the two raw duration longs through Duration's own equality.
        return Duration.equals_impl0(this.expirationDuration, presenceWithExpirationDuration.expirationDuration);
    }

    public final int hashCode() {
        int hashCode = this.presence.hashCode() * 31;
        Duration.Companion companion = Duration.Companion;
        // Hash is presence hash × 31 plus the duration's long hash; for example, a presence hash
        // of 10 and a raw value of 5 give 315.
        return Long.hashCode(this.expirationDuration) + hashCode;
    }

    public final String toString() {
        // Formats the raw long as a Duration string instead of printing the bare number.
        String durationBox = Duration.toString_impl(this.expirationDuration);
        return "PresenceWithExpirationDuration(presence=" + this.presence + ", expirationDuration=" + durationBox + ")";
    }
}
