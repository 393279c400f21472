/*
 * Bridges the SDK's Teams incoming-call callback to the service listener by wrapping each
 * TeamsIncomingCall in AlmerIncomingCall.Teams.
 */
package com.dorritix.acs.call.azureproxy.callagent;

import com.azure.android.communication.calling.TeamsIncomingCall;
import com.azure.android.communication.calling.TeamsIncomingCallListener;
import com.dorritix.acs.call.azureproxy.AlmerIncomingCall;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import java.util.Objects;

public final class AlmerTeamsIncomingCallListener implements TeamsIncomingCallListener {
    @NotNull
    public final Function1<? super AlmerIncomingCall, Unit> listener;

    public void onTeamsIncomingCall(@NotNull TeamsIncomingCall call) {
        // requireNonNull rejects a null call with NullPointerException before wrapping, which
        // keeps the wrapper's incomingCall non-null for its forwarding methods and hashCode.
        AlmerIncomingCall.Teams almerCall = new AlmerIncomingCall.Teams(Objects.requireNonNull(call));
        // This listener is shared with calls-updated events, so it receives this wrapper through
        // the same invoke entry point.
        this.listener.invoke(almerCall);
    }

    public AlmerTeamsIncomingCallListener(@NotNull Function1<? super AlmerIncomingCall, Unit> listener) {
        this.listener = listener;
    }
}
