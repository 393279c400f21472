/*
 * Bridges the SDK's Teams calls-updated callback to the service listener. Each
 * TeamsCallsUpdatedEvent is wrapped in AlmerCallUpdatedEvent.AlmerTeamsCallUpdatedEvent, whose
 * lists hold TeamsCall elements.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.TeamsCallsUpdatedEvent;
import com.azure.android.communication.calling.TeamsCallsUpdatedListener;
import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class AlmerTeamsCallsUpdatedListener implements TeamsCallsUpdatedListener {
    @NotNull
    public final Function1<? super AlmerCallUpdatedEvent, Unit> listener;

    public void onTeamsCallsUpdated(@NotNull TeamsCallsUpdatedEvent event) {
        // A null event throws NullPointerException here, so the wrapper's getters and hashCode
        // always have an event to read.
        AlmerCallUpdatedEvent.AlmerTeamsCallUpdatedEvent almerEvent = new AlmerCallUpdatedEvent.AlmerTeamsCallUpdatedEvent(Objects.requireNonNull(event));
        // The listener runs synchronously inside the SDK callback, with no thread switch here.
        this.listener.invoke(almerEvent);
    }

    public AlmerTeamsCallsUpdatedListener(@NotNull Function1<? super AlmerCallUpdatedEvent, Unit> listener) {
        this.listener = listener;
    }
}
