/*
 * Immutable pair of flags, shouldCallOnUnplug and canOverlay, with equals, hashCode and toString
 * based on both values, so two instances holding the same flags compare equal.
 */
package com.dorritix.acs.permissions;

public final class CallOnUnplugInfo {
    public final boolean shouldCallOnUnplug;
    public final boolean canOverlay;

    public CallOnUnplugInfo(boolean shouldCallOnUnplug, boolean canOverlay) {
        this.shouldCallOnUnplug = shouldCallOnUnplug;
        this.canOverlay = canOverlay;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof CallOnUnplugInfo)) {
                return false;
            }

            CallOnUnplugInfo info = (CallOnUnplugInfo) o;
            return shouldCallOnUnplug == info.shouldCallOnUnplug && canOverlay == info.canOverlay;
        } else {
            return true;
        }
    }

    /**
     * Uses Boolean.hashCode, which is 1231 for true and 1237 for false; e.g.
     * shouldCallOnUnplug=true and canOverlay=false give 1237 + 1231*31 = 39398.
     */
    public final int hashCode() {
        return Boolean.hashCode(canOverlay)
                + (Boolean.hashCode(shouldCallOnUnplug) * 31);
    }

    public final String toString() {
        return "CallOnUnplugInfo(shouldCallOnUnplug=" + shouldCallOnUnplug + ", canOverlay=" + canOverlay + ")";
    }
}
