/*
 * Singleton confirmation command labelled by the confirm string. equals accepts any Confirm and
 * hashCode is a fixed constant, so every instance compares and hashes alike.
 */
package com.dorritix.acs.call.domain.model;

import com.dorritix.acs.R;

public final class Confirm implements ConfirmationCommand {
    public static final Confirm INSTANCE;

    static {
        Confirm confirm = new Confirm();
        INSTANCE = confirm;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof Confirm;
    }

    public int hashCode() {
        return 1465070752;
    }

    public int getResId() {
        return R.string.confirm;
    }

    public String toString() {
        return "Confirm";
    }
}
