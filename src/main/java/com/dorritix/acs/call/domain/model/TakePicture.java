/*
 * Singleton call control command labelled by the take_picture string. equals accepts any
 * TakePicture and hashCode is a fixed constant, so every instance compares and hashes alike.
 */
package com.dorritix.acs.call.domain.model;

import com.dorritix.acs.R;

public final class TakePicture implements CallControlCommand {
    public static final TakePicture INSTANCE;

    static {
        TakePicture takePicture = new TakePicture();
        INSTANCE = takePicture;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof TakePicture;
    }

    public int hashCode() {
        return -2085140393;
    }

    public int getResId() {
        return R.string.take_picture;
    }

    public String toString() {
        return "TakePicture";
    }
}
