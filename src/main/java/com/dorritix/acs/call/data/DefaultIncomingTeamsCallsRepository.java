/*
 * Holds the set of incoming calls in a StateFlow that observers see as a read-only view. Calls are
 * removed with a compare-and-set retry loop, so concurrent removals need no lock.
 */
package com.dorritix.acs.call.data;

import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository;
import com.dorritix.acs.call.domain.model.IncomingTeamsCall;

import java.util.Set;

import kotlin.collections.SetsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class DefaultIncomingTeamsCallsRepository implements IncomingTeamsCallsRepository {
    /**
     * Starts as an empty set. Each change stores a new set rather than changing the old one, so
     * collectors get one new value per change.
     */
    public final MutableStateFlow<Set<IncomingTeamsCall>> _incomingCalls = StateFlowKt.MutableStateFlow(SetsKt.emptySet());
    public final StateFlow<Set<IncomingTeamsCall>> incomingCalls = FlowKt.asStateFlow(_incomingCalls);

    public final StateFlow<Set<IncomingTeamsCall>> getIncomingCalls() {
        return incomingCalls;
    }

    /**
     * Returns true only when the call was in the set that the successful compareAndSet replaced. A
     * call that is absent gives false and writes the same set back.
     */
    public final boolean removeIncomingCall(IncomingTeamsCall incomingCall) {
        // A null call throws NullPointerException here, before the state is touched.
        incomingCall.getClass();
        MutableStateFlow<Set<IncomingTeamsCall>> stateFlowImpl;
        Set<IncomingTeamsCall> value, updatedCalls;
        boolean removed;
        do {
            stateFlowImpl = _incomingCalls;
            value = stateFlowImpl.getValue();
            Set<IncomingTeamsCall> currentCalls = value;
            removed = currentCalls.contains(incomingCall);
            updatedCalls = removed ? SetsKt.minus(currentCalls, incomingCall) : currentCalls;
        } while (!stateFlowImpl.compareAndSet(value, updatedCalls));
        return removed;
    }
}
