// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

/** Preview of a local camera stream; the host draws no frames, so it only keeps the frame size. */
class LocalOutgoingVideoStreamView extends VideoStreamView {
    private final LocalVideoStream stream;
    private final ScalingMode scalingMode;
    private StreamSize frameSize = new StreamSize(0, 0);
    private boolean initialized;

    LocalOutgoingVideoStreamView(Context context, LocalVideoStream stream, ScalingMode scalingMode) {
        super(context);
        this.stream = stream;
        this.scalingMode = scalingMode;
    }

    void Init() { initialized = true; }
    void Dispose() { initialized = false; }
    void UnregisterSurfaceTexture() { initialized = false; }
    StreamSize GetVideoFrameSize() { return frameSize; }
    void UpdateVideoFrameSize(int width, int height) { frameSize = new StreamSize(width, height); }
}
