/*
 * Common contract over ACS and Teams call agents: register the incoming-call and calls-updated
 * listeners, then dispose when done.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.dorritix.acs.call.service.IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0;

public interface AlmerCallAgent {
    void addOnIncomingCallListener(IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0 listener);

    void addOnCallsUpdatedListener(IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0 listener);

    /**
     * Both implementations hang up every current call before releasing the agent.
     */
    void dispose();
}
