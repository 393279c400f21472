package com.dorritix.acs.user.ui;

import com.dorritix.acs.user.domain.model.Presence;
import com.dorritix.realcompose.BaseViewState;

/**
 * Equality, hashing and text all depend on the single presence field.
 */
public final class TeamsState implements BaseViewState {
    public final Presence presence;

    public TeamsState(Presence presence) {
        // A null presence is rejected at once with NullPointerException.
        presence.getClass();
        this.presence = presence;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamsState)) {
            return false;
        }
        // Reference comparison is enough because presence values are enum constants.
        return this.presence == ((TeamsState) obj).presence;
    }

    public final int hashCode() {
        return this.presence.hashCode();
    }

    public final String toString() {
        return "TeamsState(presence=" + this.presence + ")";
    }
}
