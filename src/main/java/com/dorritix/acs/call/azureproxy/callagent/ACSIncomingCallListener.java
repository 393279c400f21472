/*
 * Bridges the SDK's ACS incoming-call callback to the service listener by wrapping each
 * IncomingCall in AlmerIncomingCall$ACS.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.IncomingCall;
import com.azure.android.communication.calling.IncomingCallListener;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall$ACS;
import com.dorritix.acs.call.service.IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class ACSIncomingCallListener implements IncomingCallListener {
    @NotNull
    public final IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0 listener;

    public void onIncomingCall(@NotNull IncomingCall call) {
        // requireNonNull throws NullPointerException on a null call, so the listener never
        // receives a wrapper around null.
        IncomingCall incomingCall = Objects.requireNonNull(call);
        AlmerIncomingCall$ACS almerCall = new AlmerIncomingCall$ACS(incomingCall);
        // The same listener type also receives calls-updated events, so it must tell the two
        // wrapper kinds apart.
        this.listener.invoke(almerCall);
    }

    public ACSIncomingCallListener(@NotNull IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda0 listener) {
        this.listener = listener;
    }
}
