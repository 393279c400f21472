/*
 * Bridges the SDK's ACS incoming-call callback to the service listener by wrapping each
 * IncomingCall in AlmerIncomingCall.ACS.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.IncomingCall;
import com.azure.android.communication.calling.IncomingCallListener;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class ACSIncomingCallListener implements IncomingCallListener {
    @NotNull
    public final Function1<? super AlmerIncomingCall, Unit> listener;

    public void onIncomingCall(@NotNull IncomingCall call) {
        // requireNonNull throws NullPointerException on a null call, so the listener never
        // receives a wrapper around null.
        IncomingCall incomingCall = Objects.requireNonNull(call);
        AlmerIncomingCall.ACS almerCall = new AlmerIncomingCall.ACS(incomingCall);
        // The same listener type also receives calls-updated events, so it must tell the two
        // wrapper kinds apart.
        this.listener.invoke(almerCall);
    }

    public ACSIncomingCallListener(@NotNull Function1<? super AlmerIncomingCall, Unit> listener) {
        this.listener = listener;
    }
}
