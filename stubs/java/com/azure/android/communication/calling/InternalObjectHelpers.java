// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import java.util.EnumSet;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

class InternalObjectHelpers {
    /** Reads a native int; a value the core marks as unavailable (throws) reads as null. */
    static Integer extractIntegerObject(IntSupplier read) {
        try { return read.getAsInt(); } catch (RuntimeException e) { return null; }
    }

    static Float extractFloatObject(DoubleSupplier read) {
        try { return (float) read.getAsDouble(); } catch (RuntimeException e) { return null; }
    }

    /** One bit per constant, by ordinal. */
    static <E extends Enum<E>> long enumSetToLong(EnumSet<E> set) {
        long bits = 0;
        if (set != null) for (E e : set) bits |= 1L << e.ordinal();
        return bits;
    }
}
