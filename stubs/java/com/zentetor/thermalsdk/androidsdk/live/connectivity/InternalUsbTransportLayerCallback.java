// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

public interface InternalUsbTransportLayerCallback {
    void onError(ErrorCode errorCode);

    void onDataReceived(byte[] data, ProtocolType protocolType);
}
