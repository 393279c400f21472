/*
 * Adapts an SDK ACS IncomingCall to AlmerIncomingCall by forwarding the id, caller info,
 * call-ended listener and reject to the wrapped call. ACSIncomingCallListener creates one per
 * incoming call. Accepting is not supported through this wrapper.
 */
package com.dorritix.acs.call.azureproxy;

import android.content.Context;

import com.azure.android.communication.calling.CallerInfo;
import com.azure.android.communication.calling.IncomingCall;
import com.dorritix.acs.call.service.IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2;

import org.jetbrains.annotations.NotNull;

public final class AlmerIncomingCall$ACS implements AlmerIncomingCall {
    public final IncomingCall incomingCall;
    @NotNull
    public String getId() {
        return this.incomingCall.getId();
    }

    /**
     * The listener is registered directly on the SDK call, so the SDK invokes it with no wrapping
     * here.
     */
    public void addOnCallEndedListener(@NotNull final IncomingCallsMonitorService$observeIncomingCalls$1$1$$ExternalSyntheticLambda2 listener) {
        this.incomingCall.addOnCallEndedListener(listener);
    }

    @NotNull
    public CallerInfo getCallerInfo() {
        return this.incomingCall.getCallerInfo();
    }

    /**
     * Always throws and never returns a future. A caller must know it holds an ACS wrapper and
     * either skip this method or handle the ClassCastException.
     */
    @NotNull
    public java9.util.concurrent.CompletableFuture accept(@NotNull final Context context, @NotNull final AlmerAcceptCallOptions$Teams options) {
        // Teams accept options cannot be applied to an ACS incoming call
        throw new ClassCastException();
    }

    public void reject() {
        this.incomingCall.reject();
        return;
    }

    public AlmerIncomingCall$ACS(IncomingCall incomingCall) {
        this.incomingCall = incomingCall;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlmerIncomingCall$ACS)) return false;
        final AlmerIncomingCall$ACS other = (AlmerIncomingCall$ACS) o;
        // Equal only when both wrap the same IncomingCall instance.
        return this.incomingCall == other.incomingCall;
    }

    public int hashCode() {
        return this.incomingCall.hashCode();
    }

    public String toString() {
        return "ACS(incomingCall=" + this.incomingCall + ")";
    }
}
