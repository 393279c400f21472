/*
 * Adapts the SDK's ACS CallsUpdatedEvent to AlmerCallUpdatedEvent. ACSCallsUpdatedListener builds
 * one wrapper per event and passes it on, and the getters read straight from the wrapped event.
 */
package com.dorritix.acs.call.azureproxy;

import com.azure.android.communication.calling.Call;
import com.azure.android.communication.calling.CallsUpdatedEvent;

import java.util.List;

public final class AlmerCallUpdatedEvent$AlmerACSCallUpdatedEvent implements AlmerCallUpdatedEvent {
    public final CallsUpdatedEvent updatedEvent;

    public AlmerCallUpdatedEvent$AlmerACSCallUpdatedEvent(CallsUpdatedEvent updatedEvent) {
        this.updatedEvent = updatedEvent;
    }

    /**
     * Returns the SDK's List of Call as a raw List, making no copy here, so callers must cast each
     * element to Call.
     */
    public List getAddedCalls() {
        List<Call> addedCalls = this.updatedEvent.getAddedCalls();
        return addedCalls;
    }

    public List getRemovedCalls() {
        List<Call> removedCalls = this.updatedEvent.getRemovedCalls();
        return removedCalls;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlmerCallUpdatedEvent$AlmerACSCallUpdatedEvent)) return false;
        final AlmerCallUpdatedEvent$AlmerACSCallUpdatedEvent other = (AlmerCallUpdatedEvent$AlmerACSCallUpdatedEvent) o;
        // Compares the wrapped events by reference. hashCode delegates to the event, which stays
        // consistent because identical references hash alike.
        return this.updatedEvent == other.updatedEvent;
    }

    public int hashCode() {
        return this.updatedEvent.hashCode();
    }

    public String toString() {
        return "AlmerACSCallUpdatedEvent(updatedEvent=" + this.updatedEvent + ")";
    }
}
