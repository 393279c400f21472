/*
 * Three-value chat kind enum marked serializable, whose serializer is built lazily in a static
 * holder that the companion reads.
 */
package com.dorritix.acs.chat.domain;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;

import kotlinx.serialization.Serializable;

@Serializable
public enum ChatType {
    GROUP,
    ONE_ON_ONE,
    MEETING;

    public static final ChatType$Companion Companion = new ChatType$Companion();

    public static final Lazy $cachedSerializer$delegate;

    // The serializer is created on first use.
    static {
        Device$$ExternalSyntheticLambda0 serializerFactory = new Device$$ExternalSyntheticLambda0(6);
        // PUBLICATION mode lets concurrent first callers each run the factory, but every caller
        // then gets the first value stored.
        $cachedSerializer$delegate = ResultKt.lazy(LazyThreadSafetyMode.PUBLICATION, serializerFactory);
    }

    ChatType() {
    }
}
