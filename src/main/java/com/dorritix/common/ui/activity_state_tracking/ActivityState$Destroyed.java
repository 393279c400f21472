/*
 * Value object for a destroyed activity that carries three flags set in the constructor. equals
 * compares all three flags, and hashCode folds them with the multiplier 31, so equal instances
 * always hash alike.
 */
package com.dorritix.common.ui.activity_state_tracking;

public final class ActivityState$Destroyed extends ActivityState {
    public final boolean isRecreating;
    public final boolean isFinishing;
    public final boolean isNavigating;

    public String toString() {
        return "Destroyed(isRecreating=" + this.isRecreating + ", isFinishing=" + this.isFinishing + ", isNavigating=" + this.isNavigating + ")";
    }

    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false; for example, (true, false,
        // false) gives ((1231*31)+1237)*31+1237 = 1222575.
        return (((Boolean.hashCode(this.isRecreating) * 31) + Boolean.hashCode(this.isFinishing)) * 31) + Boolean.hashCode(this.isNavigating);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityState$Destroyed)) {
            return false;
        }
        ActivityState$Destroyed activityState$Destroyed = (ActivityState$Destroyed) obj;
        return this.isRecreating == activityState$Destroyed.isRecreating && this.isFinishing == activityState$Destroyed.isFinishing && this.isNavigating == activityState$Destroyed.isNavigating;
    }

    public ActivityState$Destroyed(boolean isRecreating, boolean isFinishing, boolean isNavigating) {
        this.isRecreating = isRecreating;
        this.isFinishing = isFinishing;
        this.isNavigating = isNavigating;
    }
}
