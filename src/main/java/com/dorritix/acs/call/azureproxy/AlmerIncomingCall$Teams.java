/*
 * Adapts an SDK TeamsIncomingCall to AlmerIncomingCall by forwarding each operation to the wrapped
 * object. AlmerTeamsIncomingCallListener creates one per incoming Teams call. accept unwraps the
 * AlmerAcceptCallOptions$Teams holder and returns the SDK's future, widened to the interface's raw
 * type.
 */
package com.dorritix.acs.call.azureproxy;

import android.content.Context;

import com.azure.android.communication.calling.CallerInfo;
import com.azure.android.communication.calling.PropertyChangedListener;
import com.azure.android.communication.calling.TeamsCall;
import com.azure.android.communication.calling.TeamsIncomingCall;
import com.dorritix.acs.call.service.IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2;

import org.jetbrains.annotations.NotNull;

public final class AlmerIncomingCall$Teams implements AlmerIncomingCall {
    public final TeamsIncomingCall incomingCall;

    public String getId() {
        return this.incomingCall.getId();
    }

    public void addOnCallEndedListener(@NotNull IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2 listener) {
        this.incomingCall.addOnCallEndedListener(listener);
    }

    public void addOnCallEndedListener(@NotNull PropertyChangedListener listener) {
        this.incomingCall.addOnCallEndedListener(listener);
    }

    public CallerInfo getCallerInfo() {
        return this.incomingCall.getCallerInfo();
    }

    @NotNull
    public java9.util.concurrent.CompletableFuture accept(@NotNull final Context context, @NotNull final AlmerAcceptCallOptions$Teams options) {
        // options must be non-null; reading options.options on null throws NullPointerException
        // before the SDK is reached.
        java9.util.concurrent.CompletableFuture<TeamsCall> acceptFuture = this.incomingCall.accept(context, options.options);
        // The identity thenApply yields a new stage that completes with the same TeamsCall, or
        // completes exceptionally if the SDK's accept fails. Its type then fits the raw return.
        return acceptFuture.thenApply(call -> call);
    }

    public void reject() {
        this.incomingCall.reject();
    }

    public AlmerIncomingCall$Teams(TeamsIncomingCall incomingCall) {
        this.incomingCall = incomingCall;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlmerIncomingCall$Teams)) return false;
        final AlmerIncomingCall$Teams other = (AlmerIncomingCall$Teams) o;
        // Equality is decided by the identity of the wrapped SDK call.
        return this.incomingCall == other.incomingCall;
    }

    public int hashCode() {
        return this.incomingCall.hashCode();
    }

    public String toString() {
        return "Teams(incomingCall=" + this.incomingCall + ")";
    }
}
