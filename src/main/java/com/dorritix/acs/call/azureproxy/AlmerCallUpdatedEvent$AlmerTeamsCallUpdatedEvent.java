/*
 * Adapts the SDK's TeamsCallsUpdatedEvent to AlmerCallUpdatedEvent. AlmerTeamsCallsUpdatedListener
 * creates one wrapper per event, and the getters read directly from the wrapped event.
 */
package com.dorritix.acs.call.azureproxy;

import com.azure.android.communication.calling.TeamsCall;
import com.azure.android.communication.calling.TeamsCallsUpdatedEvent;

import java.util.List;

public final class AlmerCallUpdatedEvent$AlmerTeamsCallUpdatedEvent implements AlmerCallUpdatedEvent {
    public final TeamsCallsUpdatedEvent updatedEvent;

    /**
     * Returns the event's TeamsCall list untyped, so its elements are TeamsCall rather than the
     * Call found in the ACS variant. Callers must check which wrapper they hold before casting.
     */
    public List getAddedCalls() {
        List<TeamsCall> addedCalls = this.updatedEvent.getAddedCalls();
        return addedCalls;
    }

    public List getRemovedCalls() {
        List<TeamsCall> removedCalls = this.updatedEvent.getRemovedCalls();
        return removedCalls;
    }

    public AlmerCallUpdatedEvent$AlmerTeamsCallUpdatedEvent(TeamsCallsUpdatedEvent updatedEvent) {
        this.updatedEvent = updatedEvent;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlmerCallUpdatedEvent$AlmerTeamsCallUpdatedEvent)) return false;
        final AlmerCallUpdatedEvent$AlmerTeamsCallUpdatedEvent other = (AlmerCallUpdatedEvent$AlmerTeamsCallUpdatedEvent) o;
        return this.updatedEvent == other.updatedEvent;
    }

    /**
     * A null updatedEvent makes this throw NullPointerException, although the listener's
     * requireNonNull keeps the event non-null on that path.
     */
    public int hashCode() {
        return this.updatedEvent.hashCode();
    }

    public String toString() {
        return "AlmerTeamsCallUpdatedEvent(updatedEvent=" + this.updatedEvent + ")";
    }
}
