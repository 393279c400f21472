package com.dorritix.acs.call.domain;

import com.dorritix.acs.call.domain.model.IncomingTeamsCall;

import java.util.Set;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The incoming calls still ringing; DefaultIncomingTeamsCallsRepository implements it.
 */
public interface IncomingTeamsCallsRepository {
    StateFlow<Set<IncomingTeamsCall>> getIncomingCalls();

    boolean removeIncomingCall(IncomingTeamsCall incomingCall);
}
