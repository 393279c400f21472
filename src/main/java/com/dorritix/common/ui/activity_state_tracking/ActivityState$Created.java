/*
 * Stateless singleton for the created state; equals accepts any object of this exact class, and a
 * fixed hash code matches that.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Created extends ActivityState {
    public static final ActivityState$Created INSTANCE = new ActivityState$Created();

    public String toString() {
        return "Created";
    }

    public int hashCode() {
        return 95122920;
    }

    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }
}
