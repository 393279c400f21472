// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.net.wifi.WifiManager;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Whether the phone runs a Wi-Fi hotspot, and its address there. */
final class WifiHotspotHelper {
    private WifiHotspotHelper() {}

    /** Asks the platform's hidden isWifiApEnabled; false when it can not be asked. */
    static boolean isHotspotRunning(WifiManager wifiManager) {
        try {
            return (Boolean) wifiManager.getClass().getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /** The IPv4 address of the hotspot's interface (ap*, swlan*, wlan*), or null. */
    static InetAddress getHotspotAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (!nif.isUp() || !(name.startsWith("ap") || name.startsWith("swlan") || name.startsWith("wlan"))) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
