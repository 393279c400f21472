// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

interface IVideoStreamRenderer {
    StreamSize GetVideoFrameSize();

    void SetRendererListener(RendererListener rendererListener);

    VideoStreamView StartPreview(CreateViewOptions createOptions);

    void StopPreview();
}
