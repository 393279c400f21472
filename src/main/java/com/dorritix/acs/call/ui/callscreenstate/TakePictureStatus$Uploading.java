/*
 * Uploading status of taking a picture, as one shared instance. Equality goes by class, the hash
 * is a fixed constant, and toString gives the plain name.
 */
package com.dorritix.acs.call.ui.callscreenstate;

public final class TakePictureStatus$Uploading extends TakePictureStatus {
    public static final TakePictureStatus$Uploading INSTANCE = new TakePictureStatus$Uploading();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Any other instance of this class also compares equal, matching the constant hash.
        return other instanceof TakePictureStatus$Uploading;
    }

    @Override
    public final int hashCode() {
        return -905401590;
    }

    @Override
    public final String toString() {
        return "Uploading";
    }
}
