// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.remote;

/** A point in time as the camera reports it, in milliseconds since the epoch. */
public final class LocalDateTime {
    public final long millis;

    private LocalDateTime(long millis) {
        this.millis = millis;
    }

    public static LocalDateTime of(long millis) {
        return new LocalDateTime(millis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalDateTime && ((LocalDateTime) o).millis == millis;
    }

    @Override
    public int hashCode() { return Long.hashCode(millis); }

    @Override
    public String toString() { return new java.util.Date(millis).toString(); }
}
