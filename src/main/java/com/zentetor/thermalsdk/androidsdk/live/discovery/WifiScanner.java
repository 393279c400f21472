/*
 * Discovers cameras over Wi-Fi through one shared scanner instance that is either running a
 * discovery worker or idle. scan() checks permissions and registers a broadcast receiver for
 * supplicant and hotspot state changes. It then picks hotspot mode or a connected Wi-Fi link, and
 * in both cases starts a single NSD-based worker, while poll() forwards to that worker. If the
 * link drops or the hotspot toggles, the receiver calls stop() and reports a disconnect error.
 * stop() removes the receiver and drops the worker, so a later scan() builds a fresh one.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

final class WifiScanner implements CameraScanner {

    private static final String                 TAG = WifiScanner.class.getSimpleName();

    // Hidden WifiManager hotspot broadcast action
    private static final String                 WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Created by the first getInstance call, which fixes the context used for every later receiver
     * registration and system service lookup.
     */
    private static WifiScanner                  instance;

    protected final Context                     mContext;
    private DiscoveryEventListener              mDiscoveryListener;

    private WifiScannerWorkerInterface          mDiscoveryWorkerWifi;
    private BroadcastReceiver                   mWifiStateListener;

    // Hotspot mode is active
    private boolean                             isHotspotMode;

    private WifiScanner(Context context) {
        mContext = context;
    }

    /**
     * Returns the same object on every call; the context passed after the first call is ignored.
     */
    public static WifiScanner getInstance(Context context) {
        if (null == instance) {
            instance = new WifiScanner(context);
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    private boolean isWiFiConnected(final WifiManager wifiManager) {
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Only a supplicant state of COMPLETED counts as connected; states such as SCANNING or
        // ASSOCIATING, or no connection info at all, give false.
        return (null != wifiInfo) && (SupplicantState.COMPLETED == wifiInfo.getSupplicantState());
    }

    /**
     * Shared reaction to a network change: stop() tears down the worker and this receiver, then
     * the listener saved when the worker was created gets the error. It stays null until a worker
     * has been created, and then nothing is reported.
     */
    private void networkChangeHappened(final String logMessage) {
        ThermalLog.w(TAG, logMessage);
        stop();
        if (null != mDiscoveryListener) {
            mDiscoveryListener.onDiscoveryError(CommunicationInterface.NETWORK,
                WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.NETWORK_DISCONNECTED));
        }
    }

    private void registerWifiConnectivityListener() {
        // Registers at most once, so repeated scan() calls reuse the existing receiver instead of
        // stacking duplicates.
        if (mWifiStateListener == null) {
            ThermalLog.d(TAG, "registerWifiConnectivityListener()");
            mWifiStateListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String wifiAction = intent.getAction();
                    ThermalLog.d(TAG, "WifiState action: " + wifiAction);
                    if (WIFI_AP_STATE_CHANGED_ACTION.equals(wifiAction)) {
                        final int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                        // 12 = hotspot enabling, 10 = hotspot disabling
                        if ((wifiState == 12) ||
                            (wifiState == 10)) {
                            networkChangeHappened("Wifi hotspot status changes (new state = " + wifiState +
                                ")! Stop current discovery.");
                        }
                    } else
                    if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(wifiAction)) {
                        final SupplicantState newState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        ThermalLog.d(TAG, "Wifi SUPPLICANT_STATE_CHANGED_ACTION: new state = " + newState);
                        // Reads isHotspotMode as set by the latest scan(); in hotspot mode a
                        // client-side DISCONNECTED does not end discovery.
                        if (SupplicantState.DISCONNECTED == newState) {
                            if (isHotspotMode) {
                                ThermalLog.d(TAG, "Ignore SUPPLICANT_STATE_CHANGED_ACTION 'DISCONNECTED' in hotspot mode");
                            } else {
                                networkChangeHappened("Wifi status changes (new state = " + newState + ")! Stop current discovery.");
                            }
                        }
                    }
                }
            };
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            intentFilter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
            // Registered on mContext, so unregisterWifiConnectivityListener must use the same
            // context, which the final field guarantees.
            mContext.registerReceiver(mWifiStateListener, intentFilter);
        }
    }

    @SuppressLint("MissingPermission")
    private void setWifiAsPreferredNetwork() {
        ThermalLog.d(TAG, ">> " + "setWifiAsPreferredNetwork()");
        Network preferredNetwork = null;
        boolean hasWifiNetwork = false;
        boolean hasCellularNetwork = false;
        NetworkInfo preferredNetworkInfo = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        //Get all available networks
        Network[] networks = connectivityManager.getAllNetworks();
        ThermalLog.d(TAG, "Currently available networks:");
        // The last connected Wi-Fi network in the list wins. A mobile network counts whether
        // connected or not.
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            ThermalLog.d(TAG, "Available network:" + networkInfo.toString());
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
                hasWifiNetwork = true;
                preferredNetwork = network;
                preferredNetworkInfo = networkInfo;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                hasCellularNetwork = true;
            }
        }

        //If Android system has data connection selected and has Wi-Fi connected - switch to Wi-Fi as preferred network
        if (hasWifiNetwork && hasCellularNetwork) {
            ThermalLog.d(TAG, "Switching network to: " + preferredNetworkInfo);
            // The binding covers every socket in the process, not just discovery, and stop()
            // leaves it in place.
            connectivityManager.bindProcessToNetwork(preferredNetwork);
        }
        ThermalLog.d(TAG, "<< " + "setWifiAsPreferredNetwork()");
    }

    private void unregisterWifiConnectivityListener() {
        if (mWifiStateListener != null) {
            ThermalLog.d(TAG, "unregisterWifiConnectivityListener()");
            mContext.unregisterReceiver(mWifiStateListener);
        }
        // Cleared in every case so the next registerWifiConnectivityListener call sees no receiver
        // and registers again.
        mWifiStateListener = null;
    }

    //CameraScanner implementation
    @Override
    public void scan(DiscoveryEventListener listener) {
        ThermalLog.d(TAG, ">> scan()");
        PermissionHandler.checkWifiPermissions(mContext);

        final WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final NsdManager nsdManager   = (NsdManager) mContext.getApplicationContext().getSystemService(Context.NSD_SERVICE);

        // Register for Wifi connectivity networkChangeHappened notifications
        registerWifiConnectivityListener();

        // Decided again on each scan(). The receiver reads this value later to decide whether a
        // supplicant disconnect should stop discovery.
        isHotspotMode = WifiHotspotHelper.isHotspotRunning(wifiManager);
        ThermalLog.d(TAG, "scan mode: " + (isHotspotMode ? "hotspot" : "bonjour"));
        if (isHotspotMode) {
            // A worker that is already running is kept. A second scan() then neither restarts it
            // nor stores the new listener.
            if (null == mDiscoveryWorkerWifi) {
                mDiscoveryListener = listener;
                mDiscoveryWorkerWifi = new WifiScannerNsd(mDiscoveryListener, nsdManager, wifiManager);
                mDiscoveryWorkerWifi.discoverDevices();
            }
        } else
        if (isWiFiConnected(wifiManager)) {
            // Set WiFi (if present) as preferred network - this should result in the SDK
            // using this network for all socket communications.
            // Any other networks (bluetooth, cellular, usb, ...?) will be ignored.
            setWifiAsPreferredNetwork();

            if (null == mDiscoveryWorkerWifi) {
                mDiscoveryListener   = listener;
                mDiscoveryWorkerWifi = new WifiScannerNsd(mDiscoveryListener, nsdManager, wifiManager);
                mDiscoveryWorkerWifi.discoverDevices();
            }
        } else {
            ThermalLog.d(TAG, "Error: NO_NETWORK_CONNECTION_AVAILABLE");
            // Removes the receiver only when no earlier scan left a worker running, so that worker
            // keeps its disconnect watch.
            if (null == mDiscoveryWorkerWifi) {
                unregisterWifiConnectivityListener();
            }
            // Reported straight to the argument, which is not stored, so later network-change
            // errors do not reach this listener.
            listener.onDiscoveryError(CommunicationInterface.NETWORK, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.NO_NETWORK_CONNECTION_AVAILABLE));
        }
        ThermalLog.d(TAG, "<< scan()");
    }

    @Override
    public void stop() {
        ThermalLog.d(TAG, ">> stop()");
        // Safe to call repeatedly or before scan(), since both steps check for null first.
        unregisterWifiConnectivityListener();
        if (null != mDiscoveryWorkerWifi) {
            mDiscoveryWorkerWifi.stopDiscovery();
            mDiscoveryWorkerWifi = null;
        }
        ThermalLog.d(TAG, "<< stop()");
    }

    @Override
    public void close() {
        // Closing is the same as stopping. The singleton stays usable and a later scan() starts
        // over.
        stop();
    }

    @Override
    public void poll() {
        // Does nothing before scan() has created a worker or after stop() has dropped it.
        if (null != mDiscoveryWorkerWifi) {
            mDiscoveryWorkerWifi.poll();
        }
    }

}
