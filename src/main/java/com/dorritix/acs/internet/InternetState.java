/*
 * Immutable view state pairing two connectivity flags, one for internet reachability and one for
 * network attachment. States are compared by value, so two states with the same flags are
 * interchangeable.
 */
package com.dorritix.acs.internet;

import com.dorritix.realcompose.BaseViewState;

public final class InternetState implements BaseViewState {
    public final boolean isConnectedToInternet;
    public final boolean isConnectedToNetwork;

    public InternetState(boolean isConnectedToInternet, boolean isConnectedToNetwork) {
        this.isConnectedToInternet = isConnectedToInternet;
        this.isConnectedToNetwork = isConnectedToNetwork;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InternetState)) {
            return false;
        }
        InternetState internetState = (InternetState) other;
        return this.isConnectedToInternet == internetState.isConnectedToInternet && this.isConnectedToNetwork == internetState.isConnectedToNetwork;
    }

    @Override
    public final int hashCode() {
        // Combines both flags as first*31+second; internet true and network false gives
        // 1231*31+1237 = 39398, while the swapped pair gives 39578, so order matters.
        return (Boolean.hashCode(this.isConnectedToInternet) * 31) + Boolean.hashCode(this.isConnectedToNetwork);
    }

    @Override
    public final String toString() {
        return "InternetState(isConnectedToInternet=" + this.isConnectedToInternet + ", isConnectedToNetwork=" + this.isConnectedToNetwork + ")";
    }
}
