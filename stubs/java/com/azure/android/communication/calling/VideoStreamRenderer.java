// Stands in for the ACS calling SDK (not served): called members only.
package com.azure.android.communication.calling;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps the one preview renderer of each local video stream, keyed by the stream's handle. */
public class VideoStreamRenderer {
    private static final ConcurrentHashMap<Long, IVideoStreamRenderer> renderers = new ConcurrentHashMap<>();

    static IVideoStreamRenderer GetInstance(long streamHandle) {
        return renderers.get(streamHandle);
    }

    static VideoStreamRenderer CreateInstance(long streamHandle, Context context, LocalVideoStream stream) {
        LocalOutgoingVideoStreamRenderer renderer = new LocalOutgoingVideoStreamRenderer(context, stream);
        renderers.put(streamHandle, renderer);
        return new VideoStreamRenderer(renderer);
    }

    static void RemoveInstance(long streamHandle) {
        renderers.remove(streamHandle);
    }

    private final IVideoStreamRenderer renderer;
    private final Context context;

    private VideoStreamRenderer(IVideoStreamRenderer renderer) {
        this.renderer = renderer;
        this.context = null;
    }

    /** A renderer of a remote participant's stream, whose views the host draws into. */
    public VideoStreamRenderer(CallVideoStream stream, Context context) {
        this.renderer = null;
        this.context = context;
    }

    /** The host draws no remote media, so no frame is rendered and the listener is never called. */
    public void addRendererListener(RendererListener listener) {
    }

    /** The size of the frames drawn: none here. */
    public StreamSize getSize() {
        return new StreamSize(0, 0);
    }

    public VideoStreamRendererView createView() {
        return new VideoStreamRendererView(context);
    }

    VideoStreamView StartPreview(CreateViewOptions options) {
        return renderer.StartPreview(options);
    }

    void StopPreview() {
        renderer.StopPreview();
    }

    public void dispose() {
        if (renderer != null) renderer.StopPreview();
    }
}
