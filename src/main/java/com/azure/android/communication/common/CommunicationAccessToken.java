/*
 * Holds an access token string together with its expiry time. isExpired compares the current clock
 * to that expiry.
 */
package com.azure.android.communication.common;

import org.threeten.bp.OffsetDateTime;

public final class CommunicationAccessToken {
    private final OffsetDateTime expiresAt;
    private final String token;

    public CommunicationAccessToken(String str, OffsetDateTime offsetDateTime) {
        this.token = str;
        this.expiresAt = offsetDateTime;
    }

    public OffsetDateTime getExpiresAt() {
        return this.expiresAt;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Is strictly after: at the exact expiry instant this still returns false.
     */
    public boolean isExpired() {
        return OffsetDateTime.now().isAfter(this.expiresAt);
    }
}
