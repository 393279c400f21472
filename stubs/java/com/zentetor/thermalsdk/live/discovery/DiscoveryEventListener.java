// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

public interface DiscoveryEventListener {
    void onCameraFound(Identity identity);

    default void onCameraLost(Identity identity) {}

    void onDiscoveryError(CommunicationInterface communicationInterface, ErrorCode errorCode);

    default void onDiscoveryFinished(CommunicationInterface communicationInterface) {}
}
