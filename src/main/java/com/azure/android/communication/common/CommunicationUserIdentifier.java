/*
 * Identifies a communication user by an id string that also serves as its raw id. Equality and
 * hashing both rely only on that raw id.
 */
package com.azure.android.communication.common;

import okio.Path$$ExternalSyntheticBUOutline0;

public final class CommunicationUserIdentifier extends CommunicationIdentifier {
    private final String id;

    /**
     * A null or empty id is rejected before any field is set, so no instance is built for it.
     */
    public CommunicationUserIdentifier(String str) {
        if (str == null || str.length() == 0) {
            Path$$ExternalSyntheticBUOutline0.m$1("The initialization parameter [id] cannot be null or empty.");
            throw null;
        }
        this.id = str;
        setRawId(str);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Objects of any other identifier type are never equal, even when their raw id matches.
        if (!(obj instanceof CommunicationUserIdentifier)) {
            return false;
        }
        return ((CommunicationUserIdentifier) obj).getRawId().equals(getRawId());
    }

    public String getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        return getRawId().hashCode();
    }

    /**
     * Overridden only to narrow the return type, so calls can be chained on this class.
     */
    @Override
    public CommunicationUserIdentifier setRawId(String str) {
        super.setRawId(str);
        return this;
    }
}
