/*
 * Immutable value holding one flag, isHidden, normally built by the serializer's decode path
 * together with a presence mask. Equality, hash code and text form all depend only on that flag.
 */
package com.dorritix.acs.chat.data.model;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.EnumsKt;

@Serializable
public final class Viewpoint {
    public static final Viewpoint$Companion Companion = new Viewpoint$Companion();

    public final boolean isHidden;

    // Bit 0 of seenMask marks isHidden as present in the decoded input.
    public Viewpoint(int seenMask, boolean isHidden) {
        // Example: mask 1 passes and stores the flag, while mask 0 means the field was absent, so
        // a missing-field exception naming the descriptor is raised.
        if (1 != (seenMask & 1)) {
            EnumsKt.throwMissingFieldException(seenMask, 1, Viewpoint$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.isHidden = isHidden;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Viewpoint)) {
            return false;
        }
        // Any two instances with the same flag are equal, which matches the hash code below.
        return this.isHidden == ((Viewpoint) other).isHidden;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.isHidden);
    }

    @Override
    public final String toString() {
        return "Viewpoint(isHidden=" + this.isHidden + ")";
    }
}
