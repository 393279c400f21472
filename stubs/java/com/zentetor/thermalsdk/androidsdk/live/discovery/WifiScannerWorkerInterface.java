// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.discovery;

/** One way of finding network cameras, driven by WifiScanner. */
interface WifiScannerWorkerInterface {
    void discoverDevices();

    void poll();

    void stopDiscovery();
}
