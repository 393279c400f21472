/*
 * Teams counterpart of ACSCallAgent. It wraps a TeamsCallAgent behind AlmerCallAgent, adapts
 * listeners to the SDK's Teams listener types, and hangs up every active TeamsCall before
 * disposing the agent.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.TeamsCall;
import com.azure.android.communication.calling.TeamsCallAgent;
import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class AlmerTeamsCallAgent implements AlmerCallAgent {
    @NotNull
    public final TeamsCallAgent callAgent;

    public void addOnIncomingCallListener(@NotNull final Function1<? super AlmerIncomingCall, Unit> listener) {
        // The adapter wraps each TeamsIncomingCall in AlmerIncomingCall.Teams, the only wrapper
        // whose accept returns a future.
        this.callAgent.addOnIncomingCallListener(new AlmerTeamsIncomingCallListener(listener));
    }

    public void addOnCallsUpdatedListener(@NotNull final Function1<? super AlmerCallUpdatedEvent, Unit> listener) {
        this.callAgent.addOnCallsUpdatedListener(new AlmerTeamsCallsUpdatedListener(listener));
    }

    public void dispose() {
        Iterable<TeamsCall> calls = this.callAgent.getCalls();
        // getCalls is read before dispose, so the loop still sees the agent's calls. A null result
        // skips to dispose, and the hang-ups are not awaited.
        if(calls != null) {
            for(TeamsCall call : calls) {
                call.hangUp();
            }
        }

        this.callAgent.dispose();

    }

    public AlmerTeamsCallAgent(@NotNull TeamsCallAgent callAgent) {
        this.callAgent = callAgent;
    }
}
