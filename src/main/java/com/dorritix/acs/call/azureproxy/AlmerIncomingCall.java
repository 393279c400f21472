/*
 * Common face over ACS and Teams incoming calls. The monitor service can read the id and caller,
 * listen for the call ending, and accept or reject without knowing the SDK type.
 */
package com.dorritix.acs.call.azureproxy;

import android.content.Context;

import com.azure.android.communication.calling.CallerInfo;
import com.azure.android.communication.calling.IncomingCall;
import com.azure.android.communication.calling.TeamsCall;
import com.azure.android.communication.calling.TeamsIncomingCall;
import org.jetbrains.annotations.NotNull;
import com.azure.android.communication.calling.PropertyChangedListener;

public interface AlmerIncomingCall {
    String getId();

    void addOnCallEndedListener(PropertyChangedListener listener);

    CallerInfo getCallerInfo();

    java9.util.concurrent.CompletableFuture accept(Context context, AlmerAcceptCallOptions.Teams options);

    void reject();

    final class ACS implements AlmerIncomingCall {
        public final IncomingCall incomingCall;
        @NotNull
        public String getId() {
            return this.incomingCall.getId();
        }

        /**
         * The listener is registered directly on the SDK call, so the SDK invokes it with no wrapping
         * here.
         */
        public void addOnCallEndedListener(@NotNull final PropertyChangedListener listener) {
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
        public java9.util.concurrent.CompletableFuture accept(@NotNull final Context context, @NotNull final AlmerAcceptCallOptions.Teams options) {
            // Teams accept options cannot be applied to an ACS incoming call
            throw new ClassCastException();
        }

        public void reject() {
            this.incomingCall.reject();
            return;
        }

        public ACS(IncomingCall incomingCall) {
            this.incomingCall = incomingCall;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ACS)) return false;
            final ACS other = (ACS) o;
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

    final class Teams implements AlmerIncomingCall {
        public final TeamsIncomingCall incomingCall;

        public String getId() {
            return this.incomingCall.getId();
        }

        public void addOnCallEndedListener(@NotNull PropertyChangedListener listener) {
            this.incomingCall.addOnCallEndedListener(listener);
        }

        public CallerInfo getCallerInfo() {
            return this.incomingCall.getCallerInfo();
        }

        @NotNull
        public java9.util.concurrent.CompletableFuture accept(@NotNull final Context context, @NotNull final AlmerAcceptCallOptions.Teams options) {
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

        public Teams(TeamsIncomingCall incomingCall) {
            this.incomingCall = incomingCall;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Teams)) return false;
            final Teams other = (Teams) o;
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
}
