/*
 * Returns the enum's serializer, created on first use and cached after that.
 */
package com.dorritix.common;

import kotlinx.serialization.KSerializer;

public final class TorchState$Companion {

    public final KSerializer serializer() {
        return (KSerializer) TorchState.$cachedSerializer$delegate.getValue();
    }
}
