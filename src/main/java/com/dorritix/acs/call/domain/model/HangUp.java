/*
 * Singleton call control command labelled by the hang_up string. equals accepts any HangUp and
 * hashCode is a fixed constant, so every instance compares and hashes alike.
 */
package com.dorritix.acs.call.domain.model;

import com.dorritix.acs.R;

public final class HangUp implements CallControlCommand {
    public static final HangUp INSTANCE;

    static {
        HangUp hangUp = new HangUp();
        INSTANCE = hangUp;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof HangUp;
    }

    public int hashCode() {
        return 1978592461;
    }

    public int getResId() {
        return R.string.hang_up;
    }

    public String toString() {
        return "HangUp";
    }
}
