/*
 * Singleton confirmation command labelled by the cancel string. equals accepts any Cancel and
 * hashCode is a fixed constant, so every instance compares and hashes alike.
 */
package com.dorritix.acs.call.domain.model;

import com.dorritix.acs.R;

public final class Cancel implements ConfirmationCommand {
    public static final Cancel INSTANCE;

    static {
        Cancel cancel = new Cancel();
        INSTANCE = cancel;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof Cancel;
    }

    public int hashCode() {
        return 1835443354;
    }

    public int getResId() {
        return R.string.cancel;
    }

    public String toString() {
        return "Cancel";
    }
}
