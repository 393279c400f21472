/*
 * Stateless singleton for the started state; equality is by exact class and the hash code never
 * changes.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Started extends ActivityState {
    public static final ActivityState$Started INSTANCE = new ActivityState$Started();

    public String toString() {
        return "Started";
    }

    public int hashCode() {
        return 1464350593;
    }

    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }
}
