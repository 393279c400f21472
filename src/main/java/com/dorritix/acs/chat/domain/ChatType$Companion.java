/*
 * Returns ChatType's serializer, read from the enum's lazy holder on each call.
 */
package com.dorritix.acs.chat.domain;

import kotlinx.serialization.KSerializer;

public final class ChatType$Companion {
    public final KSerializer serializer() {
        return (KSerializer) ChatType.$cachedSerializer$delegate.getValue();
    }
}
