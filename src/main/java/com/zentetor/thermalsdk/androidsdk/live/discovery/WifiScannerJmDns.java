/*
 * Discovers network cameras through multicast DNS service discovery. discoverDevices acquires a
 * Wi-Fi multicast lock, binds a JmDNS instance to the device's Wi-Fi IPv4 address and registers a
 * listener for one service type. The listener turns each resolved service into an Identity, stores
 * it in foundDevices and reports it through onCameraFound; a removed service is rebuilt into the
 * same Identity and reported through onCameraLost. stopDiscovery clears discoveryActive, then
 * closes JmDNS and releases the lock. A ping check reports cameras that fail two pings in a row as
 * lost.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.annotation.SuppressLint;
import android.net.wifi.WifiManager;

import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceEventImpl;
import javax.jmdns.impl.ServiceInfoImpl;

/**
 * This variant uses Bonjour. It listens for cameras announcing themselves on the network.
 */
@Deprecated
@SuppressLint("MissingPermission")
final class WifiScannerJmDns implements WifiScannerWorkerInterface {
    private static final String TAG = "WifiScannerJmDns";
    private static final CommunicationInterface INTERFACE_TYPE = CommunicationInterface.NETWORK;
    /**
     * This is the name of the cameras Bonjour type
     */
    private static final String TYPE = "_flir-ircam._tcp.local.";
    private static final String ANDROID_DEVICE_TAG = "Android";
    private static final String COMMAND_PING = "ping -c ";
    // in ms
    private static final int PING_PROCESS_SLEEP_TIME = 100;
    /**
     * Every result of this scanner goes out through this listener: cameras found, cameras lost and
     * discovery errors.
     */
    private final DiscoveryEventListener mDiscoveryCallback;
    /**
     * This is the one who listen for Bonjour events, i.e his job is to attend to all network traffic.
     */
    private JmDNS mJmdns;
    /**
     * Set and acquired in handleBonjour and released in cleanupJmDns; Android Wi-Fi filters out
     * multicast packets unless such a lock is held.
     */
    private WifiManager.MulticastLock mMulticastLock;
    /**
     * This is what we use to get main Java threads access to the WIFI manager in android
     */
    private final WifiManager mWifiManager;
    /**
     * Listens for events caused by discovered Bonjour devices.
     */
    private final ServiceListener mNetworkServiceListener = new ServiceListener() {

        // Asks JmDNS for the service info with a zero timeout, which starts resolution, then waits
        // on that object's monitor in 200 ms steps until hasData is true. This method reports
        // nothing itself; cameras are reported only from serviceResolved.
        @Override
        public void serviceAdded(ServiceEvent event) {
            String type = event.getType();
            String name = event.getName();
            //This is where we make a name resolution of found devices
            ServiceInfoImpl serviceInfo = (ServiceInfoImpl) mJmdns.getServiceInfo(type, name, true, 0);
            //block and wait until the service info has been resolved
            if (serviceInfo != null) synchronized (serviceInfo) {
                long timeout = 30;//*200 ms = 6 sec.
                // At most 30 waits of 200 ms, about 6 seconds. An interrupt is swallowed and only
                // ends one wait early, so the loop goes on.
                while (timeout-- > 0 && !serviceInfo.hasData()) {
                    try {
                        serviceInfo.wait(200);
                    } catch (InterruptedException e) {
                        /*Ignore*/
                    }
                }
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            ServiceInfoImpl info = (ServiceInfoImpl) event.getInfo();
            //careful about bugs, we shall check that we indeed have an address
            info.getHostAddresses();//Triggers updates of objects internals,
            if (info.getHostAddresses().length > 0) {
                // Host address strings exist but no InetAddress objects, so the method returns
                // without reporting a loss.
                if (null == info.getInetAddresses() || info.getInetAddresses().length <= 0) {
                    return;
                }
                String host = info.getInetAddresses()[0].getHostAddress();

                ThermalLog.d(TAG, "serviceRemoved() -> Read CameraInformation for device at IP=" + host);
                //The ip address of the camera is all we care for
                AdapterInfo adapterInfo = new AdapterInfo.Builder().isWireless(true).build();

                IpSettings ipSettings = new IpSettings.Builder()
                        .ipAddress(host)
                        .adapterInfo(adapterInfo)
                        .build();

                String cameraName = info.getName() + "@" + host;
                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, cameraName, ipSettings);
                ThermalLog.d(TAG, "serviceRemoved() Bonjour device -> Identity:" + identity);
                // onCameraLost is sent whether or not the list held a matching entry.
                foundDevices.remove(identity);
                mDiscoveryCallback.onCameraLost(identity);
            }


        }

        // A camera is recorded and reported only when both a host address string and an
        // InetAddress exist. Otherwise a warning with the event source is logged and nothing is
        // reported.
        @Override
        public void serviceResolved(ServiceEvent event) {
           ThermalLog.d(TAG, "serviceResolved, found a Bonjour device with name:"+ event.getName());
            ServiceEventImpl impl = (ServiceEventImpl) event;
            ServiceInfoImpl info = (ServiceInfoImpl) impl.getInfo();
            //careful about bugs, we shall check that we indeed have an address
            info.getHostAddresses(); //Triggers updates of objects internals,
            if (info.getHostAddresses().length > 0
                    && null != info.getInetAddresses() && info.getInetAddresses().length > 0) {
                String host = info.getInetAddresses()[0].getHostAddress();

                //The ip address of the camera is all we care for
                AdapterInfo adapterInfo = new AdapterInfo.Builder().isWireless(true).build();

                IpSettings ipSettings = new IpSettings.Builder()
                        .ipAddress(host)
                        .adapterInfo(adapterInfo)
                        .build();

                String cameraName = info.getName() + "@" + host;
                Identity identity = new Identity(INTERFACE_TYPE, CameraType.GENERIC, cameraName, ipSettings);
                ThermalLog.d(TAG, "serviceResolved() Bonjour device -> Identity:" + identity);
                // ArrayList.add does not check for duplicates, so a service that resolves again
                // adds a second equal entry.
                foundDevices.add(identity);
                mDiscoveryCallback.onCameraFound(identity);
                return;
            }
            ThermalLog.w(TAG, "Found a device with bad IP settings:" + impl.getSource());

        }
    };


    /**
     * Filled by serviceResolved and pruned by serviceRemoved and pingAvailableDevices.
     */
    private List<Identity> foundDevices;
    /**
     * Volatile so that a stopDiscovery call from another thread is seen by the ping loops, which
     * read this flag between steps to quit early.
     */
    private volatile boolean discoveryActive;

    public WifiScannerJmDns(DiscoveryEventListener discoveryEventListener, WifiManager wifiManager) {
        this.mDiscoveryCallback = discoveryEventListener;
        mWifiManager = wifiManager;
        foundDevices = new ArrayList<>();
    }

    /**
     * The listener is detached before close so that no callbacks arrive during shutdown. Both
     * fields are nulled, so a second call does nothing. The single release matches the single
     * acquire in handleBonjour, as the lock is reference counted.
     */
    private void cleanupJmDns() {
        if (mJmdns != null) {
            mJmdns.removeServiceListener(TYPE, mNetworkServiceListener);
            mJmdns.unregisterAllServices();
            try {
                mJmdns.close();
            } catch (IOException e) {
                //Ignore on purpose
            }

            mJmdns = null;
        }

        if (mMulticastLock != null) {
            mMulticastLock.release();
            mMulticastLock = null;
        }
    }

    @SuppressLint("DefaultLocale")
    private InetAddress getLocalIpAddress() throws UnknownHostException {

        // WifiManager returns the IPv4 address as an int with the first octet in the lowest byte.
        // For example, 0x0501A8C0 splits low byte first into C0, A8, 01, 05, which is 192.168.1.5.
        int intaddr = mWifiManager.getConnectionInfo().getIpAddress();
        byte[] byteaddr = new byte[]{(byte) (intaddr & 0xff), (byte) (intaddr >> 8 & 0xff), (byte) (intaddr >> 16 & 0xff), (byte) (intaddr >> 24 & 0xff)};
        InetAddress addr = InetAddress.getByAddress(byteaddr);
        ThermalLog.d(TAG, String.format("getLocalIpAddress: found intaddr=%d, addr=%s, hostname = %s", intaddr, addr.toString(), addr.getHostName()));
        return addr;

    }

    /**
     * The lock is set and acquired before the address lookup and the JmDNS constructor. If either
     * of them throws, the lock stays held and mMulticastLock stays set until stopDiscovery calls
     * cleanupJmDns. The listener is added last, once mJmdns is assigned, because the callbacks
     * dereference mJmdns.
     */
    private void handleBonjour() throws IOException {
        ThermalLog.d(TAG, "handleBonjour()");
        mMulticastLock = mWifiManager.createMulticastLock(WifiScannerJmDns.class.getName());
        mMulticastLock.setReferenceCounted(true);
        mMulticastLock.acquire();

        //Bind to the Wi-Fi address instead of the default
        InetAddress inetAddress = getLocalIpAddress();
        JmDNSImpl jmdns = new JmDNSImpl(inetAddress, null);
        mJmdns = jmdns;

        jmdns.addServiceListener(TYPE, mNetworkServiceListener);
    }

    /**
     * Perform a ping using the system ping command.
     */
    private int ping(String hostAddress, int pingCount) {

        // Returns -1 straight away once discovery has stopped. Otherwise it returns the ping exit
        // code, or -1 on timeout, on stop or when the process cannot start.
        if (!discoveryActive) {
            return -1;
        }

        Runtime runtime = Runtime.getRuntime();

        Process process = null;
        try {
            String command = COMMAND_PING + pingCount + " " + hostAddress;

            process = runtime.exec(command);


            int exitValue = -1;
            int tries = 50;
            // exitValue throws while the process is still running, so exitValue keeps -1 and the
            // loop polls again. tries is decremented before the check, so there are at most 50
            // polls and 49 sleeps of 100 ms, about 4.9 seconds.
            while (exitValue == -1) {
                try {
                    exitValue = process.exitValue();
                } catch (Exception exc) {
                    // the process has not exited yet
                }

                if (!discoveryActive || --tries <= 0) {
                    break;
                }
                sleep(PING_PROCESS_SLEEP_TIME);
            }
            return exitValue;

        } catch (Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            if (process != null) {
                // Runs on every path, including timeout and stop, so no ping process is left
                // running.
                process.destroy();
            }
        }

        return -1;
    }

    /**
     * Check if the cameras are still alive / kicking. The task here is to ping all discovered devices and then send a lost
     * event for all barred cameras.
     */
    private void pingAvailableDevices() {
        // No number at all here; returning early avoids building an empty lost list.
        if (foundDevices.isEmpty()) {
            return;
        }
        List<Identity> lostCameras = new ArrayList<>();
        int doublePingDelayTime = 300; //in ms
        for (Identity identity : foundDevices) {
            // After discovery stops, the remaining entries are skipped and are not marked lost.
            if (!discoveryActive) {
                continue;
            }
            // An entry without an IP address is treated as lost without a ping.
            if (null == identity.ipSettings || null == identity.ipSettings.ipAddress) {
                lostCameras.add(identity);
                continue;
            }
            // ping twice before a camera is treated as lost
            if (ping(identity.ipSettings.ipAddress, 1) < 0) {
                ThermalLog.d(TAG, "device doesn't response for ping (1): " + identity.ipSettings.ipAddress);
                sleep(doublePingDelayTime);
                int ping2 = ping(identity.ipSettings.ipAddress, 1);
                ThermalLog.d(TAG, "device doesn't response for ping (2): " + identity.ipSettings.ipAddress);
                if (ping2 < 0) {
                    lostCameras.add(identity);
                }
            }
        }

        // Losses are reported before removal. removeAll drops every equal entry, duplicates
        // included.
        if (!lostCameras.isEmpty()) {
            for (Identity identity : lostCameras) {
                mDiscoveryCallback.onCameraLost(identity);
            }
            foundDevices.removeAll(lostCameras);
        }
    }

    /**
     * An interrupt only cuts this sleep short, and the thread's interrupt status is not restored.
     */
    private void sleep(int timeInMs) {
        try {
            Thread.sleep(timeInMs);
        } catch (InterruptedException e) {
            // ignored
        }
    }

    /**
     * discoveryActive becomes true only after handleBonjour completes. Each failure is reported
     * through onDiscoveryError and leaves the flag false.
     */
    @Override
    public void discoverDevices() {
        ThermalLog.d(TAG, ">> discoverDevices()");
        try {
            handleBonjour();
            discoveryActive = true;
        } catch (UnsupportedOperationException uoe) {
            //Can be interpreted as invalid network
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + uoe.getMessage());
        } catch (UnknownHostException uhe) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(uhe.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + uhe.getMessage());
        } catch (IOException e) {
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
            discoveryActive = false;
            ThermalLog.d(TAG, "Exception: " + e.getMessage());
        }
        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    /**
     * Only logs. Cameras are found through the JmDNS listener callbacks, not by polling.
     */
    @Override
    public void poll() {
        if (discoveryActive) {
            ThermalLog.d(TAG, ">> poll()");
            ThermalLog.d(TAG, "<< poll()");
        }
    }


    /**
     * The flag is cleared first so that any running ping loop stops before JmDNS is closed and the
     * lock released.
     */
    @Override
    public void stopDiscovery() {
        ThermalLog.d(TAG, ">> stop()");
        discoveryActive = false;
        cleanupJmDns();
        ThermalLog.d(TAG, "<< stop()");
    }

}
