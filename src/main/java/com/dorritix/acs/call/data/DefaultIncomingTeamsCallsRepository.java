package com.dorritix.acs.call.data;

import com.dorritix.acs.call.domain.IncomingTeamsCallsRepository;
import com.dorritix.acs.call.domain.model.IncomingTeamsCall;

import java.util.Set;

import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class DefaultIncomingTeamsCallsRepository implements IncomingTeamsCallsRepository {
    public final StateFlowImpl _incomingCalls = FlowKt.MutableStateFlow(EmptySet.INSTANCE);
    public final ReadonlyStateFlow incomingCalls = new ReadonlyStateFlow(_incomingCalls);

    public final boolean removeIncomingCall(IncomingTeamsCall incomingCall) {
        incomingCall.getClass();
        StateFlowImpl stateFlowImpl;
        Object value, updatedCalls;
        boolean removed;
        // Compare-and-set loop: if another thread changes the set between the read and the write,
        // it retries with the fresh value. Returns true only when the call was present; an absent
        // call leaves the set unchanged.
        do {
            stateFlowImpl = _incomingCalls;
            value = stateFlowImpl.getValue();
            Set currentCalls = (Set) value;
            removed = currentCalls.contains(incomingCall);
            updatedCalls = removed ? SetsKt.minus(currentCalls, incomingCall) : currentCalls;
        } while (!stateFlowImpl.compareAndSet(value, updatedCalls));
        return removed;
    }
}
