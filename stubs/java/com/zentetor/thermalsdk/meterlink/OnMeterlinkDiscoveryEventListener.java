// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

public interface OnMeterlinkDiscoveryEventListener {
    void onMeterlinkDeviceFound(AbstractMeterlinkDevice meterlinkDevice);

    void onMeterlinkDiscoveryError(MeterlinkException e);

    void onMeterlinkDiscoveryFinished();

    void onMeterlinkDiscoveryStarted();
}
