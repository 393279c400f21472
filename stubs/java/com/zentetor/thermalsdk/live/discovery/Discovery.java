// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;

public interface Discovery {
    boolean isDiscovering(CommunicationInterface communicationInterface);

    void scan(DiscoveryEventListener listener, CommunicationInterface... interfaces);

    void stop(CommunicationInterface... interfaces);

    void stop();

    boolean isDiscovering();
}
