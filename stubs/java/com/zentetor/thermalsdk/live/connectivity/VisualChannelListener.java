// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.live.connectivity;

import java.nio.ByteBuffer;

public interface VisualChannelListener {
    void onVisualDataReceived(int type, int dataStreamBytesPerPixel, int dataStreamWidth, int dataStreamHeight, ByteBuffer dataStream,
                              int msxStreamBytesPerPixel, int msxStreamWidth, ByteBuffer msxStream,
                              int visStreamBytesPerPixel, int visStreamWidth, ByteBuffer visStream, long frameCounter);
}
