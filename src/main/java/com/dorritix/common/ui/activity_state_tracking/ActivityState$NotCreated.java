/*
 * Stateless singleton for the not-yet-created state; equality is by exact class and the hash code
 * is a fixed constant.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$NotCreated extends ActivityState {
    public static final ActivityState$NotCreated INSTANCE = new ActivityState$NotCreated();

    public String toString() {
        return "NotCreated";
    }

    public int hashCode() {
        return 1849020821;
    }

    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass() == obj.getClass());
    }
}
