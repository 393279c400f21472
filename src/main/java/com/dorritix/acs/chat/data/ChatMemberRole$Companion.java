/*
 * Returns the role enum's serializer from its shared lazy holder, building it on first call.
 */
package com.dorritix.acs.chat.data;

import kotlinx.serialization.KSerializer;

public final class ChatMemberRole$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ChatMemberRole.$cachedSerializer$delegate.getValue();
    }
}
