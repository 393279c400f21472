// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live;

import java.util.Objects;

/** Names one camera: how it is reached, its kind and its device id. */
public class Identity {
    public final CommunicationInterface communicationInterface;
    public final CameraType cameraType;
    public final String deviceId;
    public final IpSettings ipSettings;

    public Identity(CommunicationInterface communicationInterface, CameraType cameraType, String deviceId, IpSettings ipSettings) {
        this.communicationInterface = communicationInterface;
        this.cameraType = cameraType;
        this.deviceId = deviceId;
        this.ipSettings = ipSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Identity)) return false;
        Identity that = (Identity) o;
        return communicationInterface == that.communicationInterface && cameraType == that.cameraType
                && Objects.equals(deviceId, that.deviceId) && Objects.equals(ipSettings, that.ipSettings);
    }

    @Override
    public int hashCode() { return Objects.hash(communicationInterface, cameraType, deviceId, ipSettings); }

    @Override
    public String toString() {
        return "Identity{" + communicationInterface + ", " + cameraType + ", " + deviceId + (ipSettings == null ? "" : ", " + ipSettings) + "}";
    }
}
