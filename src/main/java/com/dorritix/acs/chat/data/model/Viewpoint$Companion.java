/*
 * Hands callers the one shared Viewpoint serializer instead of building a new one.
 */
package com.dorritix.acs.chat.data.model;

import kotlinx.serialization.KSerializer;

public final class Viewpoint$Companion {
    public final KSerializer serializer() {
        return Viewpoint$$serializer.INSTANCE;
    }
}
