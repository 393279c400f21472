/*
 * Common contract over ACS and Teams call agents: register the incoming-call and calls-updated
 * listeners, then dispose when done.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AlmerCallAgent {
    void addOnIncomingCallListener(Function1<? super AlmerIncomingCall, Unit> listener);

    void addOnCallsUpdatedListener(Function1<? super AlmerCallUpdatedEvent, Unit> listener);

    /**
     * Both implementations hang up every current call before releasing the agent.
     */
    void dispose();
}
