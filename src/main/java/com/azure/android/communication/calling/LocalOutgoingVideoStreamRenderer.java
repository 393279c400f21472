package com.azure.android.communication.calling;

import android.content.Context;

import java.io.Closeable;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import java9.util.concurrent.CompletableFuture;

/**
 * The LocalVideoStream renderer class
 * <p>
 * LocalOutgoingVideoStreamRenderer is renderer for LocalVideoStream for native side to provide looping
 * back video stream
 */
class LocalOutgoingVideoStreamRenderer implements IVideoStreamRenderer, VideoBindingEventStateChangedListener, VideoFrameSizeChangedListener, VideoDeviceInfoUpdatedListener, Closeable {
    private static final String TAG = "LocalOutgoingVideoStreamRenderer";
    // Identifies this renderer in binding and device events
    private final String rendererId;

    private LocalOutgoingVideoStreamView videoStreamView;
    private final Context context;
    private final LocalVideoStream localVideoStream;
    private RendererListener rendererListener;

    // Records if the Renderer has been started
    private boolean isStarted = false;

    // Records if that's the first frame for this Renderer
    private boolean isFirstFrame = true;
    /**
     * Pending switch callbacks, completed oldest first: each device-info update for this renderer
     * completes one with null.
     */
    private final Queue<CompletableFuture> switchSourcePendingCallbackQueue;

    /**
     * Constructor for the LocalOutgoingVideoStreamRenderer class
     * @param context The application context.
     * @param localVideoStream The localVideoStream to be rendered.
     */
    public LocalOutgoingVideoStreamRenderer(final Context context, final LocalVideoStream localVideoStream) {
        this.context = context;
        this.localVideoStream = localVideoStream;

        // Listeners are registered at construction so binding events for a later StartPreview are
        // not missed. Dispose removes the binding, frame-size and device-info listeners.
        localVideoStream.addOnBindingEventStateChangedListenerInternal(this);
        localVideoStream.addOnFrameSizeChangedListenerInternal(this);
        localVideoStream.addOnDeviceInfoUpdatedListenerInternal(this);
        // A fresh random id per renderer lets the handlers drop events raised for other renderers
        // of the same stream.
        rendererId = UUID.randomUUID().toString();
        switchSourcePendingCallbackQueue = new LinkedList<>();
    }

    /**
     * Does nothing while isStarted is true, so close() after StartPreview without StopPreview
     * leaves the listeners and the view in place.
     */
    private void Dispose() {
        if (isStarted) {
            return;
        }

        Log.debug1(
                TAG,
                "Dispose, preview videoId: %s, rendererId: %s",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        localVideoStream.removeOnBindingEventStateChangedListenerInternal(this);
        localVideoStream.removeOnFrameSizeChangedListenerInternal(this);
        localVideoStream.removeOnDeviceInfoUpdatedListenerInternal(this);
        // With the device-info listener gone no update can complete a queued switch, so any left
        // are completed here, as the no-renderer switch path does right after the native call.
        while (!switchSourcePendingCallbackQueue.isEmpty()) {
            switchSourcePendingCallbackQueue.remove().complete(null);
        }
        // The view may already be gone, or never have been created
        if (videoStreamView != null) {
            videoStreamView.Dispose();
            videoStreamView = null;
        }
    }

    /**
     * StreamSize size of the video frame feed from the video stream
     * @return StreamSize
     */
    @Override
    public StreamSize GetVideoFrameSize() {
        return videoStreamView.GetVideoFrameSize();
    }

    /**
     * Sets the listener function for RendererListener callback events
     *
     * @param rendererListener RendererListener interface callback functions
     */
    @Override
    public void SetRendererListener(RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    /**
     * Projects the view of the video stream. The video stream will start being rendered into the
     * resulting View.
     * <p>
     * You are responsible for calling {@link #StopPreview()} when you are
     * no longer interested in the video stream anymore so the stream is no longer rendered.
     * <p>
     * Note: If the preview is already started, method will throw CallingCommunicationException.
     * The binding will be created asynchronously, rendering will start after Renderer's binding
     * status becomes available.
     *
     * @param createOptions CreateViewOptions for preview stream
     * @return VideoStreamView containing rendered preview video stream.
     */
    @Override
    public VideoStreamView StartPreview(final CreateViewOptions createOptions) {
        Log.debug1(
                TAG,
                "StartPreview, preview videoId: %s, rendererId: %s",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        // Only one view per renderer: a second StartPreview before StopPreview throws.
        if (isStarted) {
            throw new CallingCommunicationException(CallingCommunicationErrors.MULTIPLE_VIEWS_NOT_SUPPORTED);
        }

        // The flag and the view are set before startPreviewNative, so a CREATED binding event
        // raised during or after that call finds a view to Init.
        isStarted = true;
        videoStreamView = new LocalOutgoingVideoStreamView(context, localVideoStream, createOptions.getScalingMode());
        Log.debug1(
                TAG,
                "StartPreview, preview videoId: %s, rendererId: %s, start preview requested",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        this.localVideoStream.startPreviewNative(rendererId);
        return videoStreamView;
    }

    /**
     * Stop rendering preview video. VideoStreamView will get unregistered.
     * <p>
     * Note: The view will not be destroyed. You need to call {@link #close()} to
     * make sure everything is cleaned up.
     */
    @Override
    public void StopPreview() {
        Log.debug1(
                TAG,
                "StopPreview, preview videoId: %s, rendererId: %s",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        if (isStarted) {
            // The view is kept here; it is only released by Dispose, through close() or a
            // RELEASED/FAILED binding event. Calling StopPreview when not started has no effect.
            isStarted = false;

            Log.debug1(
                    TAG,
                    "StopPreview, preview videoId: %s, rendererId: %s, stop preview requested",
                    localVideoStream.getPreviewCorrelationId(),
                    rendererId);

            localVideoStream.stopPreviewNative(rendererId);
        }
    }

    /**
     * Switches video device info of the video stream preview
     *
     * @param videoDeviceInfo the video device to be chosen
     * @param pendingCallback completed once the device info has been updated
     */
    public void SwitchVideoDeviceInfo(final VideoDeviceInfo videoDeviceInfo, final CompletableFuture pendingCallback) {
        Log.debug1(
                TAG,
                "SwitchVideoDeviceInfo, preview videoId: %s, rendererId: %s",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        // When not started, the switch is ignored and pendingCallback is never queued, so this
        // renderer never completes it.
        if (isStarted) {
            // Queued before the native call so that an update event raised during the call already
            // finds its callback.
            switchSourcePendingCallbackQueue.add(pendingCallback);
            Log.debug1(
                    TAG,
                    "SwitchVideoDeviceInfo, preview videoId: %s, rendererId: %s, switch source requested",
                    localVideoStream.getPreviewCorrelationId(),
                    rendererId);
            try {
                videoStreamView.UnregisterSurfaceTexture();
                localVideoStream.switchVideoDeviceInfoNative(rendererId, videoDeviceInfo);
            } catch (RuntimeException e) {
                // A failed switch raises no update, so its callback leaves the queue here; the
                // caller fails it.
                switchSourcePendingCallbackQueue.remove(pendingCallback);
                throw e;
            }
        }
    }

    /**
     * Releases the renderer by calling Dispose()
     */
    @Override
    public void close() {
        Dispose();
    }

    /**
     * The Renderer's binding event handler
     *
     * @param videoBindingEventStateChangedEvent BindingEventStateChangedEvent event arg
     */
    @Override
    public void onVideoBindingEventStateChanged(VideoBindingEventStateChangedEvent videoBindingEventStateChangedEvent) {
        Log.debug1(
                TAG,
                "OnVideoBindingEventStateChanged, preview videoId: %s, rendererId: %s, state: %s",
                localVideoStream.getPreviewCorrelationId(),
                videoBindingEventStateChangedEvent.getRendererId(),
                videoBindingEventStateChangedEvent.getState().toString());

        // Binding events for other renderers on the same stream are ignored.
        if (!rendererId.equals(videoBindingEventStateChangedEvent.getRendererId())) {
            Log.debug1(
                    TAG,
                    "OnVideoBindingEventStateChanged, preview videoId: %s, rendererId: %s, returning because state belongs to a different rendererId: %s",
                    localVideoStream.getPreviewCorrelationId(),
                    rendererId,
                    videoBindingEventStateChangedEvent.getRendererId());

            return;
        }

        switch (videoBindingEventStateChangedEvent.getState()) {
            case CREATED:
                // After StopPreview a late CREATED event does not initialise the view.
                if (isStarted) {
                    videoStreamView.Init();
                }
                break;

            case RELEASED:
                Dispose();
                break;

            case FAILED:
                // Dispose has no effect while isStarted is true, so the view is only released here
                // after StopPreview. The listener is told about the failure either way.
                Dispose();
                if (rendererListener != null) {
                    rendererListener.onRendererFailedToStart();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The Renderer's VideoDeviceInfoUpdated event handler
     *
     * @param videoDeviceInfoUpdatedEvent show event arg
     */
    @Override
    public void onVideoDeviceInfoUpdated(VideoDeviceInfoUpdatedEvent videoDeviceInfoUpdatedEvent) {
        Log.debug1(
                TAG,
                "OnVideoDeviceInfoUpdated, preview videoId: %s, rendererId: %s",
                localVideoStream.getPreviewCorrelationId(),
                rendererId);

        if (!rendererId.equals(videoDeviceInfoUpdatedEvent.getRendererId())) {
            Log.debug1(
                    TAG,
                    "OnVideoDeviceInfoUpdated, preview videoId: %s, rendererId: %s, returning because event belongs to a different rendererId: %s",
                    localVideoStream.getPreviewCorrelationId(),
                    rendererId,
                    videoDeviceInfoUpdatedEvent.getRendererId());
            return;
        }

        // An update with nothing queued is ignored, which covers device changes not requested
        // through SwitchVideoDeviceInfo.
        if (!switchSourcePendingCallbackQueue.isEmpty()) {
            switchSourcePendingCallbackQueue.remove().complete(null);
        }
    }

    /**
     * The Renderer's VideoFrameSizeChanged event handler
     *
     * @param videoFrameSizeChangedEvent event arg
     */
    @Override
    public void onVideoFrameSizeChanged(VideoFrameSizeChangedEvent videoFrameSizeChangedEvent) {
        Log.debug1(
                TAG,
                "OnFrameSizeChanged, preview videoId: %s, rendererId: %s, w: %d x h: %d",
                localVideoStream.getPreviewCorrelationId(),
                rendererId,
                videoFrameSizeChangedEvent.getWidth(),
                videoFrameSizeChangedEvent.getHeight());

        // Frame size events are not filtered by renderer id; every size change of the stream
        // updates this view. With no view (not started yet, or disposed) nothing was rendered, so
        // the event is ignored.
        if (videoStreamView == null) {
            return;
        }
        videoStreamView.UpdateVideoFrameSize(videoFrameSizeChangedEvent.getWidth(), videoFrameSizeChangedEvent.getHeight());
        // isFirstFrame is never reset, so onFirstFrameRendered fires at most once per renderer,
        // even across StopPreview and StartPreview. With no listener set the flag stays true, and
        // a listener set later is notified on the next size change.
        if (rendererListener != null && isFirstFrame) {
            isFirstFrame = false;
            rendererListener.onFirstFrameRendered();
        }
    }
}
