package com.dorritix.statusbar.bluetooth;

import com.dorritix.realcompose.BaseViewState;

/**
 * Immutable state class representing the current Bluetooth connection state.
 * 
 * <p>This data class holds the connection status, device discovery state and
 * enabled status of the Bluetooth adapter. It's used to drive UI updates.
 * 
 * @property isConnected True if the device is connected to at least one Bluetooth device
 * @property isDiscovering True if the device is currently discovering nearby Bluetooth devices
 * @property isEnabled True if Bluetooth is enabled on the device
 */
public final class BluetoothState implements BaseViewState {
    /**
     * True if the device is connected to at least one remote Bluetooth device;
     * false otherwise.
     */
    public final boolean isConnected;
    /**
     * True if the device is currently discovering nearby Bluetooth devices;
     * false otherwise.
     */
    public final boolean isDiscovering;
    /**
     * True if Bluetooth is enabled on the device; false otherwise.
     */
    public final boolean isEnabled;

    /**
     * Constructs a new BluetoothState with the specified connection, discovery,
     * and enabled status.
     *
     * @param isConnected   whether the device is connected to at least one
     *                      Bluetooth device
     * @param isDiscovering whether the device is currently discovering nearby
     *                      Bluetooth devices
     * @param isEnabled     whether Bluetooth is enabled on the device
     */
    public BluetoothState(boolean isConnected, boolean isDiscovering, boolean isEnabled) {
        // No combination is rejected; a state may, for example, be connected while not enabled.
        this.isConnected = isConnected;
        this.isDiscovering = isDiscovering;
        this.isEnabled = isEnabled;
    }

    /**
     * Compares this {@code BluetoothState} to another object for equality.
     *
     * <p>Two {@code BluetoothState} instances are considered equal if and only if
     * all of their component properties ({@code isConnected},
     * {@code isDiscovering}, {@code isEnabled}) are equal.
     *
     * @param o the object to compare with
     * @return {@code true} if the two objects are equal; {@code false} otherwise
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BluetoothState)) return false;
        BluetoothState that = (BluetoothState) o;
        // Every flag takes part, so a change in any one of them makes a new state unequal to the
        // old one.
        if (this.isConnected != that.isConnected) return false;
        if (this.isDiscovering != that.isDiscovering) return false;
        if (this.isEnabled != that.isEnabled) return false;
        return true;
    }

    /**
     * Returns a hash code value of this {@code BluetoothState}.
     *
     * <p>The hash code is calculated using all of the component properties:
     * {@code isConnected}, {@code isDiscovering}, and {@code isEnabled}.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal states always get equal hashes. With all
        // flags true, Boolean.hashCode gives 1231 each: (1231 * 31 + 1231) * 31 + 1231 = 1222383.
        int result = Boolean.hashCode(isConnected);
        result = 31 * result + Boolean.hashCode(isDiscovering);
        return 31 * result + Boolean.hashCode(isEnabled);
    }

    /**
     * Returns a string representation of this {@code BluetoothState}.
     *
     * <p>The representation includes all component properties and is useful
     * for debugging and logging purposes.
     *
     * @return a string representation of this object
     */
    @Override
    public String toString() {
        // Fields appear in the constructor's parameter order.
        return "BluetoothState("
                + "isConnected=" + isConnected + ", "
                + "isDiscovering=" + isDiscovering + ", "
                + "isEnabled=" + isEnabled
                + ")";
    }
}
