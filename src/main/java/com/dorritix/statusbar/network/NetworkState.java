package com.dorritix.statusbar.network;

import com.dorritix.realcompose.BaseViewState;

/**
 * Immutable state class representing the current network connection state.
 * 
 * <p>This data class holds all network-related state information including
 * WiFi connectivity, Ethernet connectivity, internet reachability, WiFi signal
 * strength, and the current connection type.
 * 
 * @property isWifiConnected True if WiFi is connected
 * @property isEthernetConnected True if Ethernet is connected
 * @property hasInternetConnection True if internet is reachable via the connected network
 * @property wifiStrength WiFi signal strength (0-3) when WiFi is connected, -1 otherwise
 * @property connectionType The current network connection type (NONE, WIFI, or ETHERNET)
 * 
 * @see NetworkViewModel for state management
 */
public final class NetworkState implements BaseViewState {
    /**
     * True if the device has an active WiFi connection; false otherwise.
     */
    public final boolean isWifiConnected;
    /**
     * True if the device has an active Ethernet connection; false otherwise.
     */
    public final boolean isEthernetConnected;
    /**
     * True if the device has internet connectivity; false otherwise.
     */
    public final boolean hasInternetConnection;
    /**
     * The WiFi signal strength (0-3) if connected to WiFi, otherwise -1.
     */
    public final int wifiStrength;
    /**
     * The current connection type (WiFi, Ethernet, or None).
     */
    public final ConnectionType connectionType;

    /**
     * Constructs a new NetworkState.
     *
     * @param isWifiConnected     true if WiFi is connected
     * @param isEthernetConnected true if Ethernet is connected
     * @param hasInternetConnection true if internet is reachable
     * @param wifiStrength        WiFi signal strength (0-3), or -1 if not connected
     * @param connectionType      the current connection type
     */
    public NetworkState(boolean isWifiConnected, boolean isEthernetConnected, boolean hasInternetConnection, int wifiStrength, ConnectionType connectionType) {
        // No value is checked here: wifiStrength may lie outside 0 to 3, and connectionType is
        // stored as given.
        this.isWifiConnected = isWifiConnected;
        this.isEthernetConnected = isEthernetConnected;
        this.hasInternetConnection = hasInternetConnection;
        this.wifiStrength = wifiStrength;
        this.connectionType = connectionType;
    }

    /**
     * Compares this NetworkState to another object for equality.
     *
     * <p>Two {@code NetworkState} instances are considered equal if and only if
     * all of their component properties are equal.
     *
     * @param o the object to compare with
     * @return {@code true} if the two objects are equal; {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof NetworkState)) {
            return false;
        }
        NetworkState that = (NetworkState) o;
        // connectionType is compared by reference and wifiStrength by exact value, so a strength
        // change alone makes two states unequal.
        return this.isWifiConnected == that.isWifiConnected && this.isEthernetConnected == that.isEthernetConnected && this.hasInternetConnection == that.hasInternetConnection && this.wifiStrength == that.wifiStrength && this.connectionType == that.connectionType;
    }

    /**
     * Returns a hash code value of this NetworkState.
     *
     * <p>The hash code is calculated using all of the component properties.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Fields are folded in equals order with multiplier 31. connectionType must not be null,
        // because its hashCode is called directly. With all three flags false, the first steps
        // give 1237, then 1237 * 31 + 1237 = 39584.
        int result = Boolean.hashCode(this.isWifiConnected);
        result = 31 * result + Boolean.hashCode(this.isEthernetConnected);
        result = 31 * result + Boolean.hashCode(this.hasInternetConnection);
        result = 31 * result + this.wifiStrength;
        return 31 * result + this.connectionType.hashCode();
    }

    /**
     * Returns a string representation of this NetworkState.
     *
     * <p>The representation includes all component properties and is useful
     * for debugging and logging purposes.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        // Fields appear in the constructor's parameter order.
        return "NetworkState(isWifiConnected=" + this.isWifiConnected + ", isEthernetConnected=" + this.isEthernetConnected + ", hasInternetConnection=" + this.hasInternetConnection + ", wifiStrength=" + this.wifiStrength + ", connectionType=" + this.connectionType + ")";
    }
}
