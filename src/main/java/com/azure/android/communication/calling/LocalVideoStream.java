/*
 * Wraps a native local video stream handle: the constructor turns a camera source into a native
 * stream, and each getter, setter and action calls a native function with the handle and checks
 * the returned status. Four listener lists hold Java listeners. Each add or remove also records
 * the listener in a handler cache and registers or clears this object as the native callback. The
 * static handlers find the instance by its context handle and pass each event to every listener in
 * the matching list. Previews start and stop through a per-handle renderer registry, and source
 * switches run on background threads and finish by completing a future.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

public final class LocalVideoStream extends OutgoingVideoStream {
    /**
     * Shared by all instances for switchSourceInternal. A cached pool creates threads on demand
     * and reuses idle ones.
     */
    private static final ExecutorService executor =
            Executors.newCachedThreadPool();
    /**
     * CopyOnWriteArrayList lets the static handlers iterate over a snapshot while listeners are
     * added or removed on another thread.
     */
    private List<VideoStreamStateChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList<VideoStreamStateChangedListener>();
    private List<VideoBindingEventStateChangedListener> OnBindingEventStateChangedListeners = new CopyOnWriteArrayList<VideoBindingEventStateChangedListener>();
    private List<VideoFrameSizeChangedListener> OnFrameSizeChangedListeners = new CopyOnWriteArrayList<VideoFrameSizeChangedListener>();
    private List<VideoDeviceInfoUpdatedListener> OnDeviceInfoUpdatedListeners = new CopyOnWriteArrayList<VideoDeviceInfoUpdatedListener>();
    /**
     * Create runs before the base constructor, so the native stream exists first; its handle is
     * passed with ownership true.
     */
    public LocalVideoStream(VideoDeviceInfo source, Context context) {
        super(Create(source, context), true);
    }

    /**
     * A null source is sent as handle 0. The permission check runs before the native call, so a
     * failing check means no native object is created. The status is checked before the new handle
     * is returned.
     */
    public static long Create(VideoDeviceInfo source, Context context) {
        long sourceHandle = 0;
        if (source != null) {
            sourceHandle = source.getHandle();
        }
        Out<Long> result = new Out<Long>();
        PermissionUtility.throwIfNotAppropriatePermissions(context, false, true);
        Status status = NativeLibrary.sam_local_video_stream_create_video_device_info_camera_context_context(sourceHandle, context, result);
        NativeLibraryHelpers.checkStatus(result.value, status);
        return result.value;
    }

    /**
     * Native callback target. contextHandle is the value given as getHandle() at registration, so
     * the instance is looked up in the cache without taking ownership; if nothing matches, the
     * event is dropped. A zero event handle reaches every listener as null.
     */
    private static void OnBindingEventStateChangedStaticHandler(long contextHandle, long v){
        LocalVideoStream model = getInstance(contextHandle);
        if (model != null) {
            VideoBindingEventStateChangedEvent vvalue = v !=0
					? VideoBindingEventStateChangedEvent.getInstance(v, false) : null;
            for (VideoBindingEventStateChangedListener listener : model.OnBindingEventStateChangedListeners) {
                listener.onVideoBindingEventStateChanged(vvalue);
            }
        }
    }

    /**
     * Same lookup-and-dispatch steps as the binding handler, applied to device info update events.
     */
    private static void OnDeviceInfoUpdatedStaticHandler(long contextHandle, long v){
        LocalVideoStream model = getInstance(contextHandle);
        if (model != null) {
            VideoDeviceInfoUpdatedEvent vvalue = v !=0
					? VideoDeviceInfoUpdatedEvent.getInstance(v, false) : null;
            for (VideoDeviceInfoUpdatedListener listener : model.OnDeviceInfoUpdatedListeners) {
                listener.onVideoDeviceInfoUpdated(vvalue);
            }
        }
    }

    /**
     * Same lookup-and-dispatch steps, applied to frame size change events.
     */
    private static void OnFrameSizeChangedStaticHandler(long contextHandle, long v){
        LocalVideoStream model = getInstance(contextHandle);
        if (model != null) {
            VideoFrameSizeChangedEvent vvalue = v !=0
					? VideoFrameSizeChangedEvent.getInstance(v, false) : null;
            for (VideoFrameSizeChangedListener listener : model.OnFrameSizeChangedListeners) {
                listener.onVideoFrameSizeChanged(vvalue);
            }
        }
    }

    /**
     * Same lookup-and-dispatch steps, applied to stream state change events.
     */
    private static void OnStateChangedStaticHandler(long contextHandle, long v){
        LocalVideoStream model = getInstance(contextHandle);
        if (model != null) {
            VideoStreamStateChangedEvent vvalue = v !=0
					? VideoStreamStateChangedEvent.getInstance(v, false) : null;
            for (VideoStreamStateChangedListener listener : model.OnStateChangedListeners) {
                listener.onVideoStreamStateChanged(vvalue);
            }
        }
    }

     /**
      * Adds to the Java list and the handler cache, then registers this object with the native
      * side. Registration repeats on every add, so a second listener sends the native registration
      * again.
      */
     private void addOnBindingEventStateChangedListener(VideoBindingEventStateChangedListener listener){
        OnBindingEventStateChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this,getHandle(), "OnBindingEventStateChanged", listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_binding_event_state_changed(handle,getHandle() ,this));
    }

     private void addOnDeviceInfoUpdatedListener(VideoDeviceInfoUpdatedListener listener){
        OnDeviceInfoUpdatedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this,getHandle(), "OnDeviceInfoUpdated", listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_device_info_updated(handle,getHandle() ,this));
    }

     private void addOnFrameSizeChangedListener(VideoFrameSizeChangedListener listener){
        OnFrameSizeChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this,getHandle(), "OnFrameSizeChanged", listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_frame_size_changed(handle,getHandle() ,this));
    }

     /**
      * Only LocalVideoEffectsFeature is supported; any other class throws the exception for
      * sub-code 43020.
      */
     private <TLocalVideoStreamFeature extends LocalVideoStreamFeature> TLocalVideoStreamFeature feature(Class<TLocalVideoStreamFeature> localvideostreamfeature){
        if(localvideostreamfeature == LocalVideoEffectsFeature.class) {
            return (TLocalVideoStreamFeature) getLocalVideoEffectsFeature();
        }
        else {
            throw ErrorReporting.getExceptionBySubCode(43020);
        }
    }

     /**
      * With ownership, a cache hit means a wrapper for this handle already exists, so the native
      * reference passed in is released through sam_call_video_stream_release. Without ownership,
      * the cached or newly created wrapper is returned as it is.
      */
     public static LocalVideoStream getInstance(long handle, boolean ownership) {
        if(ownership) {
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.LocalVideoStream, LocalVideoStream.class, true, new ProjectedObjectCacheListener() {
               @Override
                public void onCacheHit() {
                   NativeLibrary.sam_call_video_stream_release(handle);
                }
            });
        }
        else {
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.LocalVideoStream, LocalVideoStream.class, false);
        }
    }

     private LocalVideoStreamFeature getLocalVideoEffectsFeature(){
        Out<Long> result = new Out<Long>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_get_local_video_effects_feature(handle, result));
        // A zero handle means there is no feature and yields null; otherwise the factory wraps the
        // handle with ownership true.
        return result.value != 0 ? Factories.LocalVideoStreamFeatureFactory(result.value, true) : null;
    }

     private int getPreviewIdInternal(){
        Out<Integer> result = new Out<Integer>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_get_preview_id_internal(handle, result));
        return result.value;
    }

     /**
      * The Java list entry is removed either way. The native callback is cleared only when the
      * cache's removeEventHandler returns true.
      */
     private void removeOnBindingEventStateChangedListener(VideoBindingEventStateChangedListener listener) {
        OnBindingEventStateChangedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this,getHandle(),"OnBindingEventStateChanged",listener)) {
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_binding_event_state_changed(handle, 0 ,null));
        }
    }

     private void removeOnDeviceInfoUpdatedListener(VideoDeviceInfoUpdatedListener listener) {
        OnDeviceInfoUpdatedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this,getHandle(),"OnDeviceInfoUpdated",listener)) {
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_device_info_updated(handle, 0 ,null));
        }
    }

     private void removeOnFrameSizeChangedListener(VideoFrameSizeChangedListener listener) {
        OnFrameSizeChangedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this,getHandle(),"OnFrameSizeChanged",listener)) {
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_frame_size_changed(handle, 0 ,null));
        }
    }

     /**
      * Runs on the shared executor; if checkStatus throws, the returned future completes
      * exceptionally. A null device is sent as handle 0.
      */
     private CompletableFuture switchSourceInternal(VideoDeviceInfo videoDevice){
        return CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                long videoDeviceHandle = videoDevice != null ? videoDevice.getHandle() : 0;
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_switch_source_internal(handle, videoDeviceHandle));
            }
        }, executor);
    }

     public void addOnBindingEventStateChangedListenerInternal(VideoBindingEventStateChangedListener listener){
        addOnBindingEventStateChangedListener(listener);
    }

     public void addOnDeviceInfoUpdatedListenerInternal(VideoDeviceInfoUpdatedListener listener){
        addOnDeviceInfoUpdatedListener(listener);
    }

     public void addOnFrameSizeChangedListenerInternal(VideoFrameSizeChangedListener listener){
        addOnFrameSizeChangedListener(listener);
    }

     /**
      * Public variant of the same three steps (list, cache, native registration), for stream state
      * changes.
      */
     public void addOnStateChangedListener(VideoStreamStateChangedListener listener){
        OnStateChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this,getHandle(), "OnStateChanged", listener);
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_state_changed(handle,getHandle() ,this));
    }

     @Override
     public long getHandle(){
        return handle;
    }

     public String getPreviewCorrelationId(){
        Out<String> result = new Out<String>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_get_preview_correlation_id(handle, result));
        return result.value;
    }

     public int getPreviewId(){
        return getPreviewIdInternal();
    }

     public VideoDeviceInfo getSource(){
        Out<Long> result = new Out<Long>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_get_source(handle, result));
        // A zero handle yields null; otherwise the source is wrapped with ownership true.
        return result.value != 0 ? VideoDeviceInfo.getInstance(result.value, true) : null;
    }

    @Deprecated
     public boolean isSending(){
        Out<Boolean> result = new Out<Boolean>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_get_is_sending(handle, result));
        return result.value;
    }

     public void registerView(Object view){
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_register_view(handle, view));
    }

     public void removeOnBindingEventStateChangedListenerInternal(VideoBindingEventStateChangedListener listener){
        removeOnBindingEventStateChangedListener(listener);
    }

     public void removeOnDeviceInfoUpdatedListenerInternal(VideoDeviceInfoUpdatedListener listener){
        removeOnDeviceInfoUpdatedListener(listener);
    }

     public void removeOnFrameSizeChangedListenerInternal(VideoFrameSizeChangedListener listener){
        removeOnFrameSizeChangedListener(listener);
    }

     public void removeOnStateChangedListener(VideoStreamStateChangedListener listener){
        OnStateChangedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this,getHandle(),"OnStateChanged",listener)) {
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_set_on_state_changed(handle, 0 ,null));
        }
    }

     /**
      * Replays the listeners stored in the handler cache for this handle through the add methods.
      * This re-adds them to the Java lists and re-registers the native callbacks. The
      * three-argument constructor calls it when restoreHandlers is true.
      */
     public void restoreEventHandlers(){
        for(VideoStreamStateChangedListener listener : ProjectedObjectEventHandlerCache.<VideoStreamStateChangedListener>getEventHandlers(this,getHandle(), "OnStateChanged")){
            addOnStateChangedListener(listener);
        }
        for(VideoBindingEventStateChangedListener listener : ProjectedObjectEventHandlerCache.<VideoBindingEventStateChangedListener>getEventHandlers(this,getHandle(), "OnBindingEventStateChanged")){
            addOnBindingEventStateChangedListener(listener);
        }
        for(VideoFrameSizeChangedListener listener : ProjectedObjectEventHandlerCache.<VideoFrameSizeChangedListener>getEventHandlers(this,getHandle(), "OnFrameSizeChanged")){
            addOnFrameSizeChangedListener(listener);
        }
        for(VideoDeviceInfoUpdatedListener listener : ProjectedObjectEventHandlerCache.<VideoDeviceInfoUpdatedListener>getEventHandlers(this,getHandle(), "OnDeviceInfoUpdated")){
            addOnDeviceInfoUpdatedListener(listener);
        }
    }

     /**
      * Only one renderer is allowed per handle. If the registry already holds one, this throws
      * with sub-code 43228 instead of creating a second; otherwise it creates and registers a
      * renderer and starts its preview with the given options.
      */
     public VideoStreamView startPreview(Context context, CreateViewOptions options){
        IVideoStreamRenderer renderView = VideoStreamRenderer.GetInstance(handle);

        if (renderView != null) {
            throw ErrorReporting.getCauseBySubCode(RuntimeException.class, 43228, "There is already a view attached");
        }

        VideoStreamRenderer renderer = VideoStreamRenderer.CreateInstance(handle, context, this);
        return renderer.StartPreview(options);
    }

     public void startPreviewNative(String rendererId){
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_start_preview_native(handle, rendererId));
    }

     /**
      * Does nothing when no renderer is registered. Otherwise it stops the renderer and removes it
      * from the registry, so a later startPreview can create a new one.
      */
     public void stopPreview(){
        IVideoStreamRenderer renderer = VideoStreamRenderer.GetInstance(handle);

        if (renderer != null) {
            renderer.StopPreview();
            VideoStreamRenderer.RemoveInstance(handle);
        }
    }

     public void stopPreviewNative(String rendererId){
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_stop_preview_native(handle, rendererId));
    }

     /**
      * When the stream is attached to a call, switching is allowed only in the CONNECTED state.
      * Any other state returns an already failed future carrying SWITCH_SOURCE_BLOCKED, before any
      * telemetry is sent or any native call is made.
      */
     public CompletableFuture switchSource(VideoDeviceInfo videoDevice){
        if(isAttachedToCall()) {
            switch (getCallState()) {

                case CONNECTED:
                    break;

                default: {
                    CallingCommunicationException exception = new CallingCommunicationException(CallingCommunicationErrors.SWITCH_SOURCE_BLOCKED,
                            "", "", "");
                    CompletableFuture completableFuture = new CompletableFuture();
                    completableFuture.completeExceptionally(exception);
                    return completableFuture;
                }
            }
        }

        // The comparison below uses reference equality, so two distinct VideoDeviceInfo objects
        // count as different sources even when they describe the same device.
        final VideoDeviceInfo currentSource = getSource();
        SwitchSourceTelemetryEvent switchSourceEvent = new SwitchSourceTelemetryEvent(this);
        switchSourceEvent.sendAttempt();

        // If a renderer is registered, the renderer completes result itself. If not, the native
        // switch runs with "NO_RENDERER_ID" and result is completed here. Success telemetry is
        // sent after either path returns. Any exception sends failure telemetry and fails the
        // future.
        if (currentSource != videoDevice) {
            CompletableFuture result = new CompletableFuture();
            ExecutorService threadPool = Executors.newCachedThreadPool();
            threadPool.submit(() -> {
                try {
                    IVideoStreamRenderer renderer = VideoStreamRenderer.GetInstance(handle);
                    if (renderer != null) {
                        LocalOutgoingVideoStreamRenderer localRenderer = (LocalOutgoingVideoStreamRenderer) renderer;
                        localRenderer.SwitchVideoDeviceInfo(videoDevice, result);
                    }
                    else {
                        switchVideoDeviceInfoNative("NO_RENDERER_ID", videoDevice);
                        result.complete(null);
                    }
                    switchSourceEvent.sendSuccess();
                }
                catch (Exception e) {
                    switchSourceEvent.sendFailure(e.getLocalizedMessage());
                    result.completeExceptionally(e);
                }
            });
            return result;
        }
        else {
            // Switching to the current source is logged as a telemetry failure, but the returned
            // future completes normally with null.
            switchSourceEvent.sendFailure("Attempt to switch to the same source");
            return CompletableFuture.completedFuture(null);
        }
    }

     /**
      * A null device is sent as handle 0.
      */
     public void switchVideoDeviceInfoNative(String rendererId, VideoDeviceInfo videoDeviceInfo){
        long videoDeviceHandle = videoDeviceInfo != null ? videoDeviceInfo.getHandle() : 0;
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_switch_video_device_info_native(handle, rendererId, videoDeviceHandle));
    }

     public void unregisterView(){
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_local_video_stream_unregister_view(handle));
    }

     /**
      * The factory supplies the feature class, which the private overload maps to a concrete
      * feature or rejects.
      */
     public <TLocalVideoStreamFeature extends LocalVideoStreamFeature> TLocalVideoStreamFeature feature(LocalVideoStreamFeatureFactory<TLocalVideoStreamFeature> localvideostreamfeaturefactory){
        return feature(localvideostreamfeaturefactory.getLocalVideoStreamFeatureImpl());
    }

    /**
     * Used by the static event handlers; ownership is false, so the lookup takes no native
     * reference.
     */
    private static LocalVideoStream getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.LocalVideoStream, LocalVideoStream.class, false);
    }

     /**
      * Uses ScalingMode.CROP when no options are given.
      */
     public VideoStreamView startPreview(Context context) {
        return startPreview(context, new CreateViewOptions(ScalingMode.CROP));
    }

     /**
      * Wraps an existing native handle; the ownership flag is passed to the base class.
      */
     public LocalVideoStream(final long handle, final boolean ownership) {
        super(handle, ownership);
    }

     /**
      * When restoreHandlers is true, cached listeners are re-registered after construction.
      */
     public LocalVideoStream(final long handle, final boolean ownership, final boolean restoreHandlers) {
        this(handle, ownership);
        if (restoreHandlers) {
            restoreEventHandlers();
        }
    }

}
