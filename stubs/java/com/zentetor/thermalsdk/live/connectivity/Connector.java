// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;

/** The transport to one camera: its configuration, file and frame channels. */
public interface Connector {
    void close();

    ErrorCode connect(Identity identity);

    void disconnect();

    void sendConfigData(byte[] data);

    void sendFileIO(byte[] data);

    void setConfigurationReadListener(ChannelListener listener);

    void setExternalVisualDataReadListener(VisualChannelListener listener);

    void setFileIOReadListener(ChannelListener listener);

    void setFrameDataReadListener(ChannelListener listener);

    void setOnDisconnected(ConnectionStatusListener listener);

    void startFrame();

    void stopFrame();
}
