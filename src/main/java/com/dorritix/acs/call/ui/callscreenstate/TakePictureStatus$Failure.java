/*
 * Failure status of taking a picture, as one shared instance. Equality goes by class, the hash is
 * a fixed constant, and toString gives the plain name.
 */
package com.dorritix.acs.call.ui.callscreenstate;

public final class TakePictureStatus$Failure extends TakePictureStatus {
    public static final TakePictureStatus$Failure INSTANCE = new TakePictureStatus$Failure();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any other instance of this class also compares equal, matching the constant hash.
        return other instanceof TakePictureStatus$Failure;
    }

    @Override
    public final int hashCode() {
        return 1883258003;
    }

    @Override
    public final String toString() {
        return "Failure";
    }
}
