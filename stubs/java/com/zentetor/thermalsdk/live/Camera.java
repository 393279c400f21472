// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live;

import com.zentetor.thermalsdk.live.remote.OnRemoteError;
import com.zentetor.thermalsdk.live.remote.RemoteControl;
import com.zentetor.thermalsdk.live.streaming.Stream;
import java.io.IOException;
import java.util.List;

/** A camera reached through the SDK's native layer: connect, then its remote control and streams. */
public class Camera {
    public Camera() {}

    /** Throws when the camera can not be reached; later errors go to onError. */
    public void connect(Identity identity, OnRemoteError onError, ConnectParameters parameters) throws IOException {
        if (!nativeConnect(identity, onError, parameters)) {
            throw new IOException("Failed to connect to " + identity);
        }
    }

    public native RemoteControl getRemoteControl();

    public native List<Stream> getStreams();

    public native boolean isConnected();

    public native void disconnect();

    public void close() {
        disconnect();
    }

    private native boolean nativeConnect(Identity identity, OnRemoteError onError, ConnectParameters parameters);
}
