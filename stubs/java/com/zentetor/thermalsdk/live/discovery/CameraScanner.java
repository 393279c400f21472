// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.discovery;

/** One interface's scanner, driven by the discovery: scan, then poll until stopped. */
public interface CameraScanner {
    void close();

    void poll();

    void scan(DiscoveryEventListener listener);

    void stop();
}
