/*
 * Common view of a calls-updated event, exposing added and removed calls as untyped lists.
 */
package com.dorritix.acs.call.azureproxy;

import com.azure.android.communication.calling.CallsUpdatedEvent;
import com.azure.android.communication.calling.CommonCall;
import com.azure.android.communication.calling.TeamsCallsUpdatedEvent;

import java.util.List;

public interface AlmerCallUpdatedEvent {
    List<? extends CommonCall> getAddedCalls();
    List<? extends CommonCall> getRemovedCalls();

    final class AlmerACSCallUpdatedEvent implements AlmerCallUpdatedEvent {
        public final CallsUpdatedEvent updatedEvent;

        public AlmerACSCallUpdatedEvent(CallsUpdatedEvent updatedEvent) {
            this.updatedEvent = updatedEvent;
        }

        /**
         * Returns the SDK's List of Call as it is, making no copy here.
         */
        public List<? extends CommonCall> getAddedCalls() {
            return this.updatedEvent.getAddedCalls();
        }

        public List<? extends CommonCall> getRemovedCalls() {
            return this.updatedEvent.getRemovedCalls();
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlmerACSCallUpdatedEvent)) return false;
            final AlmerACSCallUpdatedEvent other = (AlmerACSCallUpdatedEvent) o;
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

    final class AlmerTeamsCallUpdatedEvent implements AlmerCallUpdatedEvent {
        public final TeamsCallsUpdatedEvent updatedEvent;

        /**
         * Returns the event's TeamsCall list as it is, so its elements are TeamsCall rather than the
         * Call found in the ACS variant. Callers must check which wrapper they hold before casting.
         */
        public List<? extends CommonCall> getAddedCalls() {
            return this.updatedEvent.getAddedCalls();
        }

        public List<? extends CommonCall> getRemovedCalls() {
            return this.updatedEvent.getRemovedCalls();
        }

        public AlmerTeamsCallUpdatedEvent(TeamsCallsUpdatedEvent updatedEvent) {
            this.updatedEvent = updatedEvent;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AlmerTeamsCallUpdatedEvent)) return false;
            final AlmerTeamsCallUpdatedEvent other = (AlmerTeamsCallUpdatedEvent) o;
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
}
