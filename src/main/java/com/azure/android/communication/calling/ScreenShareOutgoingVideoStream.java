/*
 * Wraps a native outgoing screen-share video stream and relays its format and state events to Java
 * listeners. Create builds the native object from an options handle, and the public constructor
 * hands that handle to the superclass. Each event has its own listener list on the instance and
 * entries in the shared ProjectedObjectEventHandlerCache under the event's name. Native code calls
 * the private static handlers with a cookie, which is the handle passed at registration. The
 * handlers resolve that cookie back to the cached wrapper, and restoreEventHandlers replays cached
 * listeners onto a new wrapper for the same handle.
 */
package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Class for sharing media content (e.g. a screenshare). */
public final class ScreenShareOutgoingVideoStream extends RawOutgoingVideoStream {

    /**
     * Copy-on-write lists let a native callback iterate a snapshot while listeners are added or
     * removed on other threads, without a ConcurrentModificationException.
     */
    private List<VideoStreamStateChangedListener> OnStateChangedListeners =  new CopyOnWriteArrayList<VideoStreamStateChangedListener>();
    private List<VideoStreamFormatChangedListener> OnFormatChangedListeners =  new CopyOnWriteArrayList<VideoStreamFormatChangedListener>();

     /**
     * Creates an instance with the given member variables.
     *
     * @param videoStreamOptions Options needed to create an instance.
     */
    public ScreenShareOutgoingVideoStream(RawOutgoingVideoStreamOptions videoStreamOptions) {
        // Create runs before the superclass constructor, so the superclass always receives an
        // already created native handle.
        super(Create(videoStreamOptions), true);
    }

    /**
     * Creates an instance with the given member variables.
     *
     * @param videoStreamOptions Options needed to create an instance.
     *
     * @return long - Handle to the native object.
     */
    public static long Create(RawOutgoingVideoStreamOptions videoStreamOptions) {
        // A null options object is sent to native code as handle 0 rather than failing here.
        long _videoStreamOptions = (videoStreamOptions != null) ? videoStreamOptions.getHandle() : 0;

        Out<Long> _handle = new Out<Long>();
        Status status = NativeLibrary.sam_screen_share_outgoing_video_stream_create_raw_outgoing_video_stream_options_video_stream_options(
            _videoStreamOptions, _handle);
        NativeLibraryHelpers.checkStatus(_handle.value, status);

        return _handle.value;
    }

    /**
     * No Java code calls this method, hence the suppression. It receives the cookie given at
     * registration, which is this object's handle.
     */
    @SuppressWarnings({"unused"})
    private static void OnFormatChangedStaticHandler(long cookie, long eventHandle) {
        // If no wrapper is cached for the cookie, the event is dropped and no listener runs.
        ScreenShareOutgoingVideoStream _this = getInstance(cookie);
        if (_this != null) {
            VideoStreamFormatChangedEvent _event = null;
            // An event handle of 0 reaches listeners as a null event instead of a wrapper.
            if (eventHandle != 0) {
                _event = VideoStreamFormatChangedEvent.getInstance(eventHandle, false);
            }

            for (VideoStreamFormatChangedListener listener : _this.OnFormatChangedListeners) {
                listener.onVideoStreamFormatChanged(_event);
            }
        }
    }

    @SuppressWarnings({"unused"})
    private static void OnStateChangedStaticHandler(long cookie, long eventHandle) {
        ScreenShareOutgoingVideoStream _this = getInstance(cookie);
        if (_this != null) {
            VideoStreamStateChangedEvent _event = null;
            if (eventHandle != 0) {
                _event = VideoStreamStateChangedEvent.getInstance(eventHandle, false);
            }

            for (VideoStreamStateChangedListener listener : _this.OnStateChangedListeners) {
                listener.onVideoStreamStateChanged(_event);
            }
        }
    }

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return ScreenShareOutgoingVideoStream instance.
     */
    public static ScreenShareOutgoingVideoStream getInstance(long handle, boolean cleanParentCache) {
        // On a cache hit the passed handle is released, because the existing wrapper already holds
        // its own reference. Without that release, the caller's extra reference would be kept.
        if (cleanParentCache) {
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.ScreenShareOutgoingVideoStream, ScreenShareOutgoingVideoStream.class, true, new ProjectedObjectCacheListener() {
                public void onCacheHit() {
                    NativeLibrary.sam_call_video_stream_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.ScreenShareOutgoingVideoStream, ScreenShareOutgoingVideoStream.class, false);
    }

    /**
     * Subscribe to `OnFormatChanged` event.
     *
     * @param listener Handle `OnFormatChanged` event callback.
     */
    public void addOnFormatChangedListener(VideoStreamFormatChangedListener listener) {
        // Listeners are stored in the local list first, then in the shared cache, and only then is
        // the native callback armed. Adding the same listener twice puts it in the list twice, so
        // it is called twice per event.
        OnFormatChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnFormatChanged", listener);
        // getHandle() is passed as the cookie that OnFormatChangedStaticHandler later resolves
        // through getInstance.
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_screen_share_outgoing_video_stream_set_on_format_changed(handle, getHandle(), this));
    }

    /**
     * Subscribe to `OnStateChanged` event.
     *
     * @param listener Handle `OnStateChanged` event callback.
     */
    public void addOnStateChangedListener(VideoStreamStateChangedListener listener) {
        OnStateChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStateChanged", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_screen_share_outgoing_video_stream_set_on_state_changed(handle, getHandle(), this));
    }

    public long getHandle() {
        return handle;
    }

    /**
     * Unsubscribe OnFormatChanged event handler.
     *
     * @param listener Handle `OnFormatChanged` event callback.
     */
    public void removeOnFormatChangedListener(VideoStreamFormatChangedListener listener) {
        OnFormatChangedListeners.remove(listener);
        // The native callback is cleared only when the shared cache reports true. Otherwise native
        // registration stays in place for the listeners that remain.
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnFormatChanged", listener)) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_screen_share_outgoing_video_stream_set_on_format_changed(handle, 0, null));
        }
    }

    /**
     * Unsubscribe OnStateChanged event handler.
     *
     * @param listener Handle `OnStateChanged` event callback.
     */
    public void removeOnStateChangedListener(VideoStreamStateChangedListener listener) {
        OnStateChangedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnStateChanged", listener)) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_screen_share_outgoing_video_stream_set_on_state_changed(handle, 0, null));
        }
    }

    /**
     * Reads listeners from the shared cache, keyed by this object and handle, and re-subscribes
     * each through the add methods. Those methods re-arm the native callbacks for this wrapper.
     */
    public void restoreEventHandlers() {
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(), "OnStateChanged").iterator(); iterator.hasNext();) {
            VideoStreamStateChangedListener listener = (VideoStreamStateChangedListener) iterator.next();
            addOnStateChangedListener(listener);
        }
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(), "OnFormatChanged").iterator(); iterator.hasNext();) {
            VideoStreamFormatChangedListener listener = (VideoStreamFormatChangedListener) iterator.next();
            addOnFormatChangedListener(listener);
        }
    }

    public ScreenShareOutgoingVideoStream(long handle, boolean cleanCache, boolean restoreEventHandlers) {
        this(handle, cleanCache);
        // Restoring happens only after the superclass has set the handle, since every add call
        // needs it.
        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }

    public ScreenShareOutgoingVideoStream(long handle, boolean cleanCache) {
        super(handle, cleanCache);
    }

    /**
     * Lookup used by the static handlers. It passes no release listener, so no reference is
     * released on a cache hit.
     */
    private static ScreenShareOutgoingVideoStream getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.ScreenShareOutgoingVideoStream, ScreenShareOutgoingVideoStream.class, false);
    }

}
