/*
 * Wraps a float that must lie between 0 and 100 inclusive, with MIN and MAX at the two ends. Both
 * constructors assign the value and then check the range; the two-argument one, used by the
 * serializer, first checks the presence mask. Equality and hashing go through Float.compare and
 * Float.hashCode rather than ==, so -0.0f, which passes the range check, is not equal to 0.0f.
 */
package com.dorritix.common;

import io.sentry.SpanId$$ExternalSyntheticLambda0;

import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.EnumsKt;

@Serializable
public final class Percentage {

    public static final Percentage$Companion Companion = new Percentage$Companion();
    public static final Percentage MAX = new Percentage(100.0f);
    public static final Percentage MIN = new Percentage(0.0f);
    public final float value;

    /**
     * Used by the generated serializer; bit 0 of {@code seenMask} marks "value" as present.
     */
    public Percentage(float value, int seenMask) {
        // The mask is checked before anything else, so a missing field is reported as such rather
        // than as a range error on the default 0.
        if (1 != (seenMask & 1)) {
            EnumsKt.throwMissingFieldException(seenMask, 1, Percentage$$serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.value = value;
        // The negated form also rejects NaN, because 0.0f <= NaN is false; 100.0f passes the upper
        // check and 100.01f fails it.
        if (!(0.0f <= value)) {
            SpanId$$ExternalSyntheticLambda0.m((Object) " must be positive", value);
            throw null;
        }
        if (!(value <= 100.0f)) {
            SpanId$$ExternalSyntheticLambda0.m((Object) " must be smaller than 100", value);
            throw null;
        }
    }

    public Percentage(float value) {
        this.value = value;
        if (!(0.0f <= value)) {
            SpanId$$ExternalSyntheticLambda0.m((Object) " must be positive", value);
            throw null;
        }
        if (!(value <= 100.0f)) {
            SpanId$$ExternalSyntheticLambda0.m((Object) " must be smaller than 100", value);
            throw null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Percentage)) {
            return false;
        }
        Percentage percentage = (Percentage) obj;
        return Float.compare(this.value, percentage.value) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.value);
    }

    @Override
    public final String toString() {
        // Float concatenation always shows a decimal: 100 prints as "100.0%" and 42.5 as "42.5%".
        return this.value + "%";
    }
}
