/*
 * Stateless singleton for the resumed state; equals accepts any object of this exact class, paired
 * with a fixed hash code.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Resumed extends ActivityState {
    public static final ActivityState$Resumed INSTANCE = new ActivityState$Resumed();

    public String toString() {
        return "Resumed";
    }

    public int hashCode() {
        return 164115671;
    }

    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }
}
