/*
 * Bridges the SDK's ACS calls-updated callback to the service listener. Each CallsUpdatedEvent is
 * wrapped in AlmerCallUpdatedEvent.AlmerACSCallUpdatedEvent, so added and removed calls are read
 * through the common interface.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.CallsUpdatedEvent;
import com.azure.android.communication.calling.CallsUpdatedListener;
import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class ACSCallsUpdatedListener implements CallsUpdatedListener {
    @NotNull
    public final Function1<? super AlmerCallUpdatedEvent, Unit> listener;

    public void onCallsUpdated(@NotNull CallsUpdatedEvent event) {
        // A null event fails here with NullPointerException rather than producing a wrapper whose
        // getters and hashCode would throw later.
        CallsUpdatedEvent updatedEvent = Objects.requireNonNull(event);
        AlmerCallUpdatedEvent.AlmerACSCallUpdatedEvent almerEvent = new AlmerCallUpdatedEvent.AlmerACSCallUpdatedEvent(updatedEvent);
        this.listener.invoke(almerEvent);
    }

    public ACSCallsUpdatedListener(@NotNull Function1<? super AlmerCallUpdatedEvent, Unit> listener) {
        this.listener = listener;
    }
}
