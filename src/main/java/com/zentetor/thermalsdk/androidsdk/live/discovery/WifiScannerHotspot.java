/*
 * Finds devices attached to this device's hotspot by reading the kernel ARP table in
 * /proc/net/arp. discoverDevices() records the hotspot address and marks discovery active, and
 * each poll() then reads the table. Entries are filtered by MAC format and by the hotspot's subnet
 * prefix, optionally confirmed by ping, and reported as found or lost. Each camera is named
 * through its reverse-resolved host name and the acronym table. When forcePinging is set, poll()
 * also starts sixteen threads that ping the whole /24 and keeps re-reading the table until they
 * finish. The volatile discoveryActive flag is checked in every loop, so stopDiscovery() winds all
 * of this down.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;
import com.zentetor.thermalsdk.log.ThermalLog;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

@Deprecated
final class WifiScannerHotspot implements WifiScannerWorkerInterface {

    @SuppressWarnings("unused")
    private static final String                     TAG = WifiScannerHotspot.class.getSimpleName();

    /**
     * Assign a prefix to Camera Names ("FLIR ").
     */
    private static final String                     CAMERA_NAME_PREFIX = "FLIR ";

    private static final String                     FILE_ARP = "/proc/net/arp";

    /**
     * With this null, the regex in getAvailableDevices falls back to the mask, where each "."
     * matches any character.
     */
    private static final String                     FLIR_MAC_ADDRESS_FILTER = null;
    /**
     * An all-zero hardware address is excluded after the regex match, since it fits the mask.
     */
    private static final String                     FLIR_MAC_ADDRESS_EMPTY = "00:00:00:00:00:00";
    private static final String                     FLIR_MAC_ADDRESS_MASK =  "..:..:..:..:..:..";

    /**
     * Milliseconds that InetAddress.isReachable may wait before a device is treated as
     * unreachable.
     */
    private static final int                        CAMERA_REACHABLE_TIMEOUT = 2000;

    /**
     * Number of methods attempts for obtaining FLIR cameras when using hotspot discovery
     */
    private static final int                        ARP_REFRESH_COUNT = 20;

    /**
     * Delay for retrieval of ARP devices when using hotspot discovery
     */
    private static final int                        ARP_REFRESH_DURATION = 500;

    /**
     * Command to check availability of connected devices using hotspot discovery
     */
    private static final String                     COMMAND_PING = "ping -c ";

    /**
     * Maximum number of sub-threads that check connected devices using hotspot discovery
     */
    private static final int                        PING_PROCESS_MAX_THREADS = 16;

    /**
     * Sleep time between iterations for checking connected devices using hotspot discovery
     */
    private static final int                        PING_PROCESS_SLEEP_TIME = 100;

    /**
     * A list of known cameras.
     */
    private static final Map<String, String> CAMERA_NAME_LOOKUP = new HashMap<>();
    static {
        // Keys are matched as prefixes of the upper-cased host name, and the longest match wins.
        // For example, "PICO3-12" matches both PICO and PICO3 and resolves to "T6xxqt".
        CAMERA_NAME_LOOKUP.put("XCAM", "InfraCAM");
        CAMERA_NAME_LOOKUP.put("BACX", "InfraCAM");
        CAMERA_NAME_LOOKUP.put("P640", "P6xx");
        CAMERA_NAME_LOOKUP.put("BACP", "P6xx");
        CAMERA_NAME_LOOKUP.put("BACE", "T3xx");
        CAMERA_NAME_LOOKUP.put("BACT", "T3xx");
        CAMERA_NAME_LOOKUP.put("A320", "A320");
        CAMERA_NAME_LOOKUP.put("AHCO", "A320");
        CAMERA_NAME_LOOKUP.put("ELCO", "Ixx");
        CAMERA_NAME_LOOKUP.put("GCAM", "GF3xx");
        CAMERA_NAME_LOOKUP.put("GICO", "GF3xx");
        CAMERA_NAME_LOOKUP.put("GECO", "GF3xx");
        CAMERA_NAME_LOOKUP.put("A645", "A6xx");
        CAMERA_NAME_LOOKUP.put("PACO", "A6xx");
        CAMERA_NAME_LOOKUP.put("T6X0", "T6xx");
        CAMERA_NAME_LOOKUP.put("PICO", "T6xx");
        CAMERA_NAME_LOOKUP.put("ECAM", "Exx");
        CAMERA_NAME_LOOKUP.put("ERCO", "Exx");
        CAMERA_NAME_LOOKUP.put("B2CO3","Exx");
        CAMERA_NAME_LOOKUP.put("SART", "Air France");
        CAMERA_NAME_LOOKUP.put("SRCO", "Air France");
        CAMERA_NAME_LOOKUP.put("TCAM", "T4xx");
        CAMERA_NAME_LOOKUP.put("SLCO", "T4xx");
        CAMERA_NAME_LOOKUP.put("YLCO", "T4xx");
        CAMERA_NAME_LOOKUP.put("B2CO", "T4xx");
        CAMERA_NAME_LOOKUP.put("FXCO", "Kxx");
        CAMERA_NAME_LOOKUP.put("ZCAM", "Ex");
        CAMERA_NAME_LOOKUP.put("ASCO", "Ex");
        CAMERA_NAME_LOOKUP.put("PICO3", "T6xxqt");
        CAMERA_NAME_LOOKUP.put("TACO", "T4xxqt");
        CAMERA_NAME_LOOKUP.put("B2CO2", "T4xxqt");
        CAMERA_NAME_LOOKUP.put("NCAM", "AX8");
        CAMERA_NAME_LOOKUP.put("NECO", "AX8");
        CAMERA_NAME_LOOKUP.put("CCAM", "Cx");
        CAMERA_NAME_LOOKUP.put("CACO", "Cx");
        CAMERA_NAME_LOOKUP.put("T1KX", "T10xx");
        CAMERA_NAME_LOOKUP.put("ROCO", "T10xx");
        CAMERA_NAME_LOOKUP.put("FRCO", "Kx");
        CAMERA_NAME_LOOKUP.put("E640", "Exx640");
        CAMERA_NAME_LOOKUP.put("EVCO", "Exx640");
        CAMERA_NAME_LOOKUP.put("T5XX", "Txx640");
    }

    private              InetAddress                hotspotAddress;

    /**
     * Counts ping threads that have not finished yet. It starts at sixteen, each pingAll thread
     * decrements it when its range is done, and poll stops waiting once it reaches zero.
     */
    private              int                        mWorkingPingThreads;
    /**
     * Maps IP to MAC for every device already reported as found. Both the found and the lost
     * branches read it, and discoverDevices replaces it, so every device is reported again after a
     * restart.
     */
    private              Map<String, String>        mFoundDevices;
    private              boolean                    forcePinging;

    private static final CommunicationInterface     INTERFACE_TYPE = CommunicationInterface.NETWORK;


    private final DiscoveryEventListener            mDiscoveryCallback;

    public WifiScannerHotspot(DiscoveryEventListener discoveryCallback) {
        mDiscoveryCallback = discoveryCallback;
        mWorkingPingThreads = PING_PROCESS_MAX_THREADS;
    }

    /**
     * On a null hotspot address, discovery is turned off again before the error is sent, so later
     * poll() calls do nothing.
     */
    private void discoverDevices(boolean force) {
        ThermalLog.d(TAG, ">> discoverDevices()");
        forcePinging = force;
        discoveryActive = true;
        mFoundDevices = new HashMap<>();

        hotspotAddress = WifiHotspotHelper.getHotspotAddress();
        ThermalLog.d(TAG, "Hotspot address: " + hotspotAddress);
        if (hotspotAddress == null) {
            discoveryActive = false;
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, WifiErrorCategory.createErrorCode(WifiErrorCategory.Errc.INVALID_NETWORK));
        } else {
            ThermalLog.d(TAG, "Hotspot hostAddress: " + hotspotAddress.getHostAddress());
        }
        ThermalLog.d(TAG, "<< discoverDevices()");
    }

    /**
     * Returns the raw IP string when the host is unreachable or when an IOException occurs.
     * Otherwise it returns the name prefix joined with the lookup result for the canonical host
     * name. Each call can block for up to the reachability timeout plus name resolution.
     */
    private String evaluateCameraNameFromIp(final String ip) {
        String cameraName = ip;
        try {
            ThermalLog.d(TAG, "Evaluating device name from IP=" + ip);
            final InetAddress inetAddress = InetAddress.getByName(ip);
            if (inetAddress.isReachable(CAMERA_REACHABLE_TIMEOUT)) {
                cameraName = CAMERA_NAME_PREFIX + findCameraNameFromAcronym(inetAddress.getCanonicalHostName());
                ThermalLog.d(TAG, "Evaluated device name=" + cameraName);
            } else {
                ThermalLog.e(TAG, "IP not reachable: " + ip);
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, "Evaluating device name failed: " + e.getMessage());
        }
        return cameraName;
    }

    /**
     * A host name with no matching key falls back to its first four characters in their original
     * case. For example, "wxyz77" gives "wxyz", while names of up to three characters are returned
     * whole.
     */
    private String findCameraNameFromAcronym(final String acronym) {
        if (null != acronym) {
            ThermalLog.d(TAG, "Lookup for acronym=" + acronym);
            String bestKey = null;
            for (Map.Entry entry : CAMERA_NAME_LOOKUP.entrySet()) {
                final String key = (String) entry.getKey();
                if (acronym.toUpperCase().startsWith(key) && (null == bestKey || key.length() > bestKey.length())) {
                    bestKey = key;
                }
            }
            if (null != bestKey) {
                return CAMERA_NAME_LOOKUP.get(bestKey);
            }
            if (acronym.length() > 3) {
                return acronym.substring(0, 4);
            }
            return acronym;
        }
        ThermalLog.e(TAG, "Unable to evaluate camera name from null");
        return null;
    }

    private void getAvailableDevices(final boolean checkIP) {
        ThermalLog.d(TAG, "getAvailableDevices()");
        // With the mask this is "^..:..:..:..:..:..$", which accepts any 17-character value with
        // colons in those positions.
        final String regex = "^" + (null == FLIR_MAC_ADDRESS_FILTER ? FLIR_MAC_ADDRESS_MASK : FLIR_MAC_ADDRESS_FILTER) + "$";
        try (BufferedReader br = new BufferedReader(new SentryFileReader(new File(FILE_ARP)))) {
            String line;
            String ip;
            String mac;
            // The flag is tested before each line, so stopDiscovery() cuts a long table read
            // short.
            while (discoveryActive && (null != (line = br.readLine()))) {
                // Splitting the header line "IP address HW type ..." puts "type" in fields[3],
                // which fails the MAC regex, so the header is skipped.
                final String[] fields = line.split(" +");
                if (fields.length >= 4) {
                    ip = fields[0];
                    mac = fields[3];

                    // Filter out invalid addresses & all but FLIR IP addresses
                    if (mac.matches(regex) && !mac.equals(FLIR_MAC_ADDRESS_EMPTY)) {
                        ThermalLog.d(TAG, "Connection mac: " + mac + ", ip: " + ip);

                        // Only addresses sharing the hotspot address prefix are treated as local devices
                        final InetAddress hotspotAddr = WifiHotspotHelper.getHotspotAddress();
                        if (null != hotspotAddr && ip.startsWith(hotspotAddr.getHostAddress().substring(0, hotspotAddr.getHostAddress().lastIndexOf('.') + 1))) {
                            if (!wasAlreadyFound(ip, mac)) {
                                // On a checking pass a new entry is reported only if a two-packet
                                // ping exits with 0. On a non-checking pass every matching entry
                                // is reported.
                                if (!checkIP || (0 == ping(ip, 2))) {
                                    final IpSettings ipSettings = new IpSettings.Builder()
                                            .ipAddress(ip)
                                            .macAddress(mac)
                                            .build();
                                    final String cameraName = evaluateCameraNameFromIp(ip);
                                    mDiscoveryCallback.onCameraFound(new Identity(INTERFACE_TYPE, CameraType.GENERIC, cameraName, ipSettings));
                                    // Recorded after the callback, so on the next pass this IP and
                                    // MAC take the already-found branch instead of being reported
                                    // twice.
                                    mFoundDevices.put(ip, mac);
                                } else {
                                    ThermalLog.d(TAG, "Device: " + ip + " is no longer available");
                                }
                            } else {
                                ThermalLog.d(TAG, "Found device again: " + ip);
                                // Losses are detected only on checking passes, where the
                                // already-found device must fail a fresh two-packet ping.
                                if (checkIP && (0 != ping(ip, 2))) {
                                    ThermalLog.d(TAG, "Device: " + ip + " is no longer available");
                                    final IpSettings ipSettings = new IpSettings.Builder()
                                            .ipAddress(ip)
                                            .macAddress(mac)
                                            .build();
                                    // The name is resolved again for the lost event. The host is
                                    // usually unreachable by now, so this typically waits out the
                                    // timeout and yields the raw IP.
                                    final String cameraName = evaluateCameraNameFromIp(ip);
                                    mDiscoveryCallback.onCameraLost(new Identity(INTERFACE_TYPE, CameraType.GENERIC, cameraName, ipSettings));
                                    mFoundDevices.remove(ip);
                                }
                            }
                        } else {
                            ThermalLog.d(TAG, "Skip non-local address: " + ip);
                        }
                    }
                }
            }
        } catch (IOException e) {
            ThermalLog.e(TAG, "Exception raised while getting connected devices: " + e.getMessage());
            // The whole read is abandoned, and the error code is built from the exception message.
            mDiscoveryCallback.onDiscoveryError(INTERFACE_TYPE, ExceptionErrorCategory.getInstance().createErrorCode(e.getMessage()));
        }
    }

    /**
     * Waits up to interval × count milliseconds, for example 500 × 20 = 10 s, but returns within
     * one interval after discovery stops.
     */
    private void intervalSleep(int interval, int count) {
        int i = 0;
        while ((i < count) && discoveryActive) {
            sleep(interval);
            i++;
        }
    }

    /**
     * Interruptions are swallowed, so a sleep can end early and the thread's interrupt status is
     * cleared.
     */
    private void sleep(int interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Returns the ping command's exit code, where 0 means replies came back. It returns -1 when
     * discovery is inactive, when the process cannot start, or when the process has not exited
     * after the 50th exit check, with 100 ms sleeps in between (about 4.9 s). The process is
     * destroyed in every case.
     */
    private int ping(final String ip, final int count) {
        int returnValue = -1;
        if (!discoveryActive) {
            return returnValue;
        }

        Process process = null;
        final Runtime runtime = Runtime.getRuntime();
        try {
            final String pingCommand = COMMAND_PING + count + " " + ip;
            process = runtime.exec(pingCommand);
            int checkCounter = 50;

            while (returnValue == -1) {
                try {
                    returnValue = process.exitValue();
                } catch (Exception ignore) {
                    // exitValue() throws while the process is still running
                }
                // The countdown starts at 50 and breaks on the 50th check, so at most 49 sleeps
                // happen.
                if (!discoveryActive || (--checkCounter <= 0)) {
                    break;
                }
                sleep(PING_PROCESS_SLEEP_TIME);
            }
        } catch (Exception e) {
            ThermalLog.w(TAG, "Cannot create PING process");
        } finally {
            if (null != process) {
                process.destroy();
            }
        }
        return returnValue;
    }

    /**
     * Splits host bytes 0–255 into sixteen ranges of sixteen: thread 0 covers 0–15 and thread 15
     * covers 240–255, with the end exclusive. Thread starts are staggered by 200 ms. Ping results
     * are discarded; hosts that answer get ARP entries, which poll picks up by re-reading the
     * table.
     */
    private void pingAll(final InetAddress inetAddress) {
        ThermalLog.d(TAG, ">> pingAll( " + inetAddress + " )");
        final byte[] addressBytes = inetAddress.getAddress();
        if (!discoveryActive) {
            return;
        }
        for (int threads = 0; threads < PING_PROCESS_MAX_THREADS; threads++) {
            final int rangeStart = (threads * 256) / PING_PROCESS_MAX_THREADS;
            final int rangeEnd = ((threads + 1) * 256) / PING_PROCESS_MAX_THREADS;
            if (!discoveryActive) {
                break;
            }
            Thread thread = new Thread(
                    () -> {
                        ThermalLog.d(TAG, "Starting 'ping', range: " + rangeStart + "-" + rangeEnd);
                        for (int i = rangeStart; i < rangeEnd; i++) {
                            // Skips the network byte 0, the broadcast byte 255 and the hotspot's
                            // own last byte. The "& 0xFF" turns signed Java bytes into 0–255, for
                            // example -64 becomes 192.
                            if (i <= 0 || i >= 255 || i == (addressBytes[3] & 0xFF)) {
                                // Do not ping the hotspot's (our own) address
                                continue;
                            }
                            if (!discoveryActive) {
                                break;
                            }
                            final String ip = (addressBytes[0] & 0xFF) + "." + (addressBytes[1] & 0xFF) + "." + (addressBytes[2] & 0xFF) + "." + i;
                            ping(ip);
                        }
                        ThermalLog.d(TAG, "Finished 'ping', range: " + rangeStart + "-" + rangeEnd);
                        // Decremented from each worker thread when its range is finished or cut
                        // short.
                        mWorkingPingThreads--;
                    });
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
            sleep(200);
        }
        ThermalLog.d(TAG, "<< pingAll()");
    }

    private int ping(final String ip) {
        return ping(ip, 1);
    }

    private boolean wasAlreadyFound(final String ip, final String mac) {
        // A device counts as found only when both the IP and the MAC match. The same IP with a new
        // MAC is reported as a new camera and overwrites the map entry.
        final boolean deviceFound = !mFoundDevices.isEmpty() && mFoundDevices.containsKey(ip);
        if (deviceFound) {
            return (null == mac) ? (null == mFoundDevices.get(ip)) :
                    mac.equals(mFoundDevices.get(ip));
        }
        return false;
    }

    //WorkerInterface
    private volatile boolean discoveryActive;

    @Override
    public void discoverDevices() {
        // The public entry point always starts without forced pinging.
        discoverDevices(false);
    }

    /**
     * Blocks the caller. A poll runs one ping-checked ARP pass, and with forcePinging it also
     * waits until every ping thread finishes, then for one more 10 s refresh.
     */
    @Override
    public void poll() {
        if (discoveryActive) {
            ThermalLog.d(TAG, ">> poll()");
            // Get name and MAC address for devices that are already connected prior to calling scan()
            getAvailableDevices(true);

            if (forcePinging) {
                if (discoveryActive) {
                    ThermalLog.d(TAG, "Hotspot: Start ping search");
                    pingAll(hotspotAddress);
                }

                while (discoveryActive) {
                    intervalSleep(ARP_REFRESH_DURATION, ARP_REFRESH_COUNT);
                    getAvailableDevices(false);
                    if (mWorkingPingThreads <= 0) {
                        intervalSleep(ARP_REFRESH_DURATION, ARP_REFRESH_COUNT);
                        getAvailableDevices(false);
                        break;
                    }
                }
            }
            ThermalLog.d(TAG, "<< poll()");
        }
    }

    @Override
    public void stopDiscovery() {
        // Stop all activities
        ThermalLog.d(TAG, ">> stop()");
        // Only the flag is cleared. Running loops, pings and threads notice it at their next
        // check, and mFoundDevices is kept until the next discoverDevices call.
        discoveryActive = false;
        ThermalLog.d(TAG, "<< stop()");
    }
}
