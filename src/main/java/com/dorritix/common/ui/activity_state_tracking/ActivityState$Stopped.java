/*
 * Value object for a stopped activity holding three flags fixed at construction. equals compares
 * every flag and hashCode mixes the same three, so instances that are equal always produce the
 * same hash.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Stopped extends ActivityState {
    public final boolean isRecreating;
    public final boolean isFinishing;
    public final boolean isNavigating;

    public ActivityState$Stopped(boolean isRecreating, boolean isFinishing, boolean isNavigating) {
        this.isRecreating = isRecreating;
        this.isFinishing = isFinishing;
        this.isNavigating = isNavigating;
    }

    public String toString() {
        return "Stopped(isRecreating=" + this.isRecreating + ", isFinishing=" + this.isFinishing + ", isNavigating=" + this.isNavigating + ")";
    }

    public int hashCode() {
        // With all flags true, each term is 1231, giving 1231*993 = 1222383.
        return (((Boolean.hashCode(this.isRecreating) * 31) + Boolean.hashCode(this.isFinishing)) * 31) + Boolean.hashCode(this.isNavigating);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityState$Stopped)) {
            return false;
        }
        ActivityState$Stopped activityState$Stopped = (ActivityState$Stopped) obj;
        return this.isRecreating == activityState$Stopped.isRecreating && this.isFinishing == activityState$Stopped.isFinishing && this.isNavigating == activityState$Stopped.isNavigating;
    }
}
