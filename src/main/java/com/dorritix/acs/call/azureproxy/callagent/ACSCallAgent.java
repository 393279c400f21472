/*
 * Wraps an ACS CallAgent behind AlmerCallAgent. Each register method wraps the caller's listener
 * in an SDK listener adapter, and dispose hangs up all current calls before disposing the agent.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.Call;
import com.azure.android.communication.calling.CallAgent;
import com.dorritix.acs.call.azureproxy.AlmerCallUpdatedEvent;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class ACSCallAgent implements AlmerCallAgent {
    @NotNull
    public final CallAgent callAgent;

    public void addOnIncomingCallListener(@NotNull final Function1<? super AlmerIncomingCall, Unit> listener) {
        // A new adapter is made on every call, and nothing here keeps a reference to it for later
        // removal.
        this.callAgent.addOnIncomingCallListener(new ACSIncomingCallListener(listener));
    }

    public void addOnCallsUpdatedListener(@NotNull final Function1<? super AlmerCallUpdatedEvent, Unit> listener) {
        this.callAgent.addOnCallsUpdatedListener(new ACSCallsUpdatedListener(listener));
    }

    public void dispose() {
        Iterable<Call> calls = this.callAgent.getCalls();
        // getCalls is read before dispose, so the loop sees the agent's calls. A null list skips
        // straight to disposing the agent, and nothing here waits for the hang-ups to finish.
        if(calls != null) {
            for(Call call : calls) {
                call.hangUp();
            }
        }

        this.callAgent.dispose();

    }

    public ACSCallAgent(@NotNull CallAgent callAgent) {
        this.callAgent = callAgent;
    }
}
