/*
 * Exposes the shared generated serializer singleton for Percentage.
 */
package com.dorritix.common;

import kotlinx.serialization.KSerializer;

public final class Percentage$Companion {

    public final KSerializer serializer() {
        return Percentage$$serializer.INSTANCE;
    }
}
