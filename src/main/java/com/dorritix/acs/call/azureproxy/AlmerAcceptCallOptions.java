/*
 * Accept options for AlmerIncomingCall.accept. Teams holds the SDK's Teams accept options so they can be passed to AlmerIncomingCall.accept;
 * AlmerIncomingCall$Teams unwraps the options field and hands it to the SDK.
 */
package com.dorritix.acs.call.azureproxy;

import com.azure.android.communication.calling.AcceptTeamsCallOptions;

public interface AlmerAcceptCallOptions {
    final class Teams implements AlmerAcceptCallOptions {
        public final AcceptTeamsCallOptions options;

        public Teams(AcceptTeamsCallOptions options) {
            this.options = options;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Teams)) return false;
            final Teams other = (Teams) o;
            // Equality compares the wrapped options by reference, so two holders around distinct but
            // equal option objects are not equal.
            return this.options == other.options;
        }

        public int hashCode() {
            return this.options.hashCode();
        }

        public String toString() {
            return "Teams(options=" + this.options + ")";
        }
    }
}
