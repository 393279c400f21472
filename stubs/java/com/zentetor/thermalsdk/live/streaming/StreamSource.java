// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.streaming;

import com.zentetor.thermalsdk.live.remote.OnReceived;
import com.zentetor.thermalsdk.live.remote.OnRemoteError;

public interface StreamSource {
    void start(OnReceived<Void> onConnected, OnRemoteError onError);

    void stop();

    boolean isStreaming();
}
