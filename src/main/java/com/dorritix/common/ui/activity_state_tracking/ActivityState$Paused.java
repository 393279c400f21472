/*
 * Value object for a paused activity with three flags set once in the constructor. equals requires
 * all three flags to match, and hashCode combines the same flags, so the two stay consistent when
 * used as map keys.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Paused extends ActivityState {
    public final boolean isRecreating;
    public final boolean isFinishing;
    public final boolean isNavigating;

    public ActivityState$Paused(boolean isRecreating, boolean isFinishing, boolean isNavigating) {
        this.isRecreating = isRecreating;
        this.isFinishing = isFinishing;
        this.isNavigating = isNavigating;
    }

    public String toString() {
        return "Paused(isRecreating=" + this.isRecreating + ", isFinishing=" + this.isFinishing + ", isNavigating=" + this.isNavigating + ")";
    }

    public int hashCode() {
        // With all flags false, each term is 1237, so the hash is 1237*(31*31+31+1) = 1237*993 =
        // 1228341.
        return (((Boolean.hashCode(this.isRecreating) * 31) + Boolean.hashCode(this.isFinishing)) * 31) + Boolean.hashCode(this.isNavigating);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityState$Paused)) {
            return false;
        }
        ActivityState$Paused activityState$Paused = (ActivityState$Paused) obj;
        return this.isRecreating == activityState$Paused.isRecreating && this.isFinishing == activityState$Paused.isFinishing && this.isNavigating == activityState$Paused.isNavigating;
    }
}
