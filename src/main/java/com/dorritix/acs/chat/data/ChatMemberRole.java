/*
 * Two-value member role enum marked serializable; the companion's serializer() reads the static
 * lazy holder, so the serializer is only built on first request.
 */
package com.dorritix.acs.chat.data;

import com.dorritix.device.Device$$ExternalSyntheticLambda0;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.ResultKt;

import kotlinx.serialization.Serializable;

@Serializable
public enum ChatMemberRole {
    OWNER,
    GUEST;

    public static final ChatMemberRole$Companion Companion = new ChatMemberRole$Companion();

    public static final Lazy $cachedSerializer$delegate;

    // The serializer is created on first use.
    static {
        Device$$ExternalSyntheticLambda0 serializerFactory = new Device$$ExternalSyntheticLambda0(5);
        // PUBLICATION mode lets concurrent first callers each run the factory, but all of them
        // then see the single stored value.
        $cachedSerializer$delegate = ResultKt.lazy(LazyThreadSafetyMode.PUBLICATION, serializerFactory);
    }

    ChatMemberRole() {
    }
}
