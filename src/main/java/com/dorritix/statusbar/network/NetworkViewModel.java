/*
 * Tracks Wi-Fi and Ethernet connectivity as a NetworkState. Two sources feed
 * updateConnectivityStatus and both record currentNetwork. A broadcast receiver looks up the
 * active network and its capabilities, and a network callback passes the capabilities it is given,
 * or null when a network is lost. updateConnectivityStatus builds a fresh state from those
 * capabilities, stores it, and logs type, signal and internet changes against the previous state.
 * close unregisters both sources.
 */
package com.dorritix.statusbar.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.realcompose.BaseViewModel;

/**
 * ViewModel that manages network connectivity state.
 *
 * <p>This ViewModel monitors both WiFi and Ethernet connections,
 * tracks internet reachability, and provides network status
 * to the UI layer.
 *
 * <p>The ViewModel provides a {@link #close()} method to unregister
 * receivers and callbacks when no longer needed.
 *
 * @see NetworkState for the state structure
 * @see BaseViewModel for ViewModel architecture details
 */
public final class NetworkViewModel extends BaseViewModel<NetworkState> {
    public static final KmLog log = KmLogKt.logging(null);
    public final Context appContext;
    public final WifiManager wifiManager;
    public final ConnectivityManager connectivityManager;
    public final BroadcastReceiver wifiReceiver;
    public final ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Last network seen by the receiver or the callback; null after onLost or when no network is
     * active.
     */
    public Network currentNetwork;

    public NetworkViewModel(Context appContext, WifiManager wifiManager, ConnectivityManager connectivityManager) {
        // Starts disconnected with strength -1 and type NONE, the same state that null
        // capabilities produce.
        super(new NetworkState(false, false, false, -1, ConnectionType.NONE));
        this.appContext = appContext;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;

        // Wi-Fi state, signal and connectivity broadcasts re-read the active network's capabilities.
        this.wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Network active = NetworkViewModel.this.connectivityManager.getActiveNetwork();
                currentNetwork = active;
                // With no active network the capabilities passed on are null, which yields the
                // NONE state.
                updateConnectivityStatus(active != null ? NetworkViewModel.this.connectivityManager.getNetworkCapabilities(active) : null);
            }
        };
        this.networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                currentNetwork = network;
                updateConnectivityStatus(capabilities);
            }

            @Override
            public void onLost(Network network) {
                currentNetwork = null;
                updateConnectivityStatus(null);
            }
        };

    }

    /**
     * Each unregister has its own try, so a source that was never registered only logs a warning
     * and does not stop the other from being removed.
     */
    public final void close() {
        try {
            appContext.unregisterReceiver(wifiReceiver);
        } catch (IllegalArgumentException e) {
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                log.warnApi(log.getTagName(), "Wifi receiver not registered", e);
            }
        }
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (IllegalArgumentException e) {
            if (KmLogging.INSTANCE.isLoggingWarning()) {
                log.warnApi(log.getTagName(), "Network callback not registered", e);
            }
        }
    }

    public final void updateConnectivityStatus(NetworkCapabilities capabilities) {
        NetworkState newNetworkState;
        boolean isWifi = capabilities != null && capabilities.hasTransport(1);
        // connType stays WIFI and serves both as the Wi-Fi state's type and as the test for
        // logging signal changes below.
        ConnectionType connType = ConnectionType.WIFI;
        // Transport 3 is checked before the Wi-Fi test, so capabilities reporting both become an
        // ETHERNET state, always marked as having internet and with strength -1.
        if (capabilities != null && capabilities.hasTransport(3)) {
            newNetworkState = new NetworkState(false, true, true, -1, ConnectionType.ETHERNET);
        } else if (isWifi) {
            // Wi-Fi counts as having internet only when capabilities 12 and 16 are both present.
            boolean hasInternet = capabilities != null && capabilities.hasCapability(12) && capabilities.hasCapability(16);
            // The current connection's RSSI is bucketed into 4 levels, giving a strength from 0 to
            // 3.
            int strength = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
            newNetworkState = new NetworkState(true, false, hasInternet, strength, connType);
        } else {
            newNetworkState = new NetworkState(false, false, false, -1, ConnectionType.NONE);
        }
        // The old state is read before the write so each log line below compares against it.
        NetworkState oldState = getCurrentState();
        setCurrentState(newNetworkState);
        ConnectionType oldType = oldState.connectionType;
        ConnectionType newType = newNetworkState.connectionType;
        KmLog tempKmLog;
        if (oldType != newType) {
            if (KmLogging.INSTANCE.isLoggingInfo()) {
                tempKmLog = log;
                String msg = "Network connection changed: " + oldType + " -> " + newType;
                tempKmLog.infoApi(tempKmLog.getTagName(), msg);
            }
        }
        // Example: going from NONE with strength -1 to Wi-Fi with strength 2 logs both the type
        // change and a strength change of -1 -> 2.
        if (newType == connType) {
            int oldStrength = oldState.wifiStrength;
            int newStrength = newNetworkState.wifiStrength;
            if (oldStrength != newStrength) {
                if (KmLogging.INSTANCE.isLoggingDebug()) {
                    tempKmLog = log;
                    String msg = "WiFi signal strength changed: " + oldStrength + " -> " + newStrength;
                    tempKmLog.debugApi(tempKmLog.getTagName(), msg);
                }
            }
        }
        if (oldState.hasInternetConnection != newNetworkState.hasInternetConnection) {
            if (KmLogging.INSTANCE.isLoggingInfo()) {
                tempKmLog = log;
                String msg = "Internet connectivity changed: " + oldState.hasInternetConnection + " -> " + newNetworkState.hasInternetConnection;
                tempKmLog.infoApi(tempKmLog.getTagName(), msg);
            }
        }
    }

}
