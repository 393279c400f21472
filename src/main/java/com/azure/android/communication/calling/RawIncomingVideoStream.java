package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Video Facility for raw video received in a call. */
public final class RawIncomingVideoStream extends IncomingVideoStream {
    /**
     * CopyOnWriteArrayList lets the static handlers iterate a snapshot while listeners are added
     * or removed on other threads. A listener added during dispatch is not called for that event.
     */
    private List<RawVideoFrameReceivedListener> OnRawVideoFrameReceivedListeners = new CopyOnWriteArrayList();
    private List<VideoStreamStateChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList();

    public RawIncomingVideoStream(long handle, boolean owned){
        super(handle,owned);
    }

    /**
     * Called by the Java/C Interop bridge to notify subscribers that OnRawVideoFrameReceived has
     * been invoked.
     *
     * @param instanceHandle The handle of the RawIncomingVideoStream that OnRawVideoFrameReceived has
     *     been invoked on.
     * @param eventHandle The handle to the event args holding the (RawVideoFrameReceivedEvent) data.
     */
    private static void OnRawVideoFrameReceivedStaticHandler(long instanceHandle, long eventHandle) {
        // This runs from the native bridge, not from user code. The lookup is unowned, so it never
        // supplies a release callback.
        RawIncomingVideoStream instance = RawIncomingVideoStream.getInstance(instanceHandle);

        // When no instance exists for the handle, the event is dropped and no listener runs.
        if (instance != null) {
            RawVideoFrameReceivedEvent publicArgs = null;
            // A zero event handle reaches listeners as null, so listeners must accept null
            // arguments.
            if (eventHandle != 0L) {
                publicArgs = RawVideoFrameReceivedEvent.getInstance(eventHandle, false);
            }

            // Listeners run on the calling thread, in registration order, and all receive the same
            // args object. A listener registered twice is called twice.
            for (final RawVideoFrameReceivedListener event :
                    instance.OnRawVideoFrameReceivedListeners) {
                event.onRawVideoFrameReceived(publicArgs);
            }
        }
    }
    /**
     * Called by the Java/C Interop bridge to notify subscribers that OnStateChanged has been
     * invoked.
     *
     * @param instanceHandle The handle of the RawIncomingVideoStream that OnStateChanged has been
     *     invoked on.
     * @param eventHandle The handle to the event args holding the (VideoStreamStateChangedEvent)
     *     data.
     */
    private static void OnStateChangedStaticHandler(long instanceHandle, long eventHandle) {
        RawIncomingVideoStream instance = RawIncomingVideoStream.getInstance(instanceHandle);

        if (instance != null) {
            VideoStreamStateChangedEvent publicArgs = null;
            if (eventHandle != 0L) {
                publicArgs = VideoStreamStateChangedEvent.getInstance(eventHandle, false);
            }
            for (final VideoStreamStateChangedListener event : instance.OnStateChangedListeners) {
                event.onVideoStreamStateChanged(publicArgs);
            }
        }
    }

    /**
     *Get an instance of this object.
     * @param cookie The unique id of the object
     * @param owned Whether or not the current thread will be responsible for releasing the
     *     corresponding object in C++.
     * @return An RawIncomingVideoStream object.
     */
    public static RawIncomingVideoStream getInstance(long cookie, boolean owned) {
        // Only the owned path passes a listener, and its onCacheHit releases the native stream for
        // this cookie. An unowned lookup never releases anything.
        if (owned) {
            return ProjectedObjectCache.<RawIncomingVideoStream>getOrCreate(
                    cookie,
                    ModelClass.RawIncomingVideoStream,
                    RawIncomingVideoStream.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_call_video_stream_release(cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawIncomingVideoStream>getOrCreate(
                    cookie, ModelClass.RawIncomingVideoStream, RawIncomingVideoStream.class, false);
        }
    }

    /**
     * Handler for RawVideoFrameReceived events.
     *
     * <p>This will be called each time the RawVideoFrameReceived event is fired.
     */
    public void addOnRawVideoFrameReceivedListener(RawVideoFrameReceivedListener listener) {
        // The listener is recorded in three places in order: the Java list used for dispatch, the
        // handler cache read by restoreEventHandlers, and the native side. The native setter
        // receives this object again on every add.
        OnRawVideoFrameReceivedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(
                this, getHandle(), "OnRawVideoFrameReceived", listener);
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_incoming_video_stream_set_on_raw_video_frame_received(
                        handle, getHandle(), this));
    }
    /**
     * Handler for StateChanged events.
     *
     * <p>This will be called each time the StateChanged event is fired.
     */
    public void addOnStateChangedListener(VideoStreamStateChangedListener listener) {
        OnStateChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStateChanged", listener);
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_incoming_video_stream_set_on_state_changed(
                        handle, getHandle(), this));
    }

    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }
    /**
     * Remove the given listener from the OnRawVideoFrameReceived event.
     *
     * @param listener Listener to remove.
     */
    public void removeOnRawVideoFrameReceivedListener(RawVideoFrameReceivedListener listener) {
        // List.remove drops only the first matching entry and does nothing for an unknown
        // listener.
        OnRawVideoFrameReceivedListeners.remove(listener);
        // The native callback is cleared with 0L and null only when removeEventHandler returns
        // true. On false the native registration is left as it is.
        if (ProjectedObjectEventHandlerCache.removeEventHandler(
                this, getHandle(), "OnRawVideoFrameReceived", listener)) {
            NativeLibraryHelpers.checkStatus(
                    handle,
                    NativeLibrary.sam_raw_incoming_video_stream_set_on_raw_video_frame_received(
                            handle, 0L, null));
        }
    }
    /**
     * Remove the given listener from the OnStateChanged event.
     *
     * @param listener Listener to remove.
     */
    public void removeOnStateChangedListener(VideoStreamStateChangedListener listener) {
        OnStateChangedListeners.remove(listener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(
                this, getHandle(), "OnStateChanged", listener)) {
            NativeLibraryHelpers.checkStatus(
                    handle,
                    NativeLibrary.sam_raw_incoming_video_stream_set_on_state_changed(
                            handle, 0L, null));
        }
    }

    /**
     * Each cached handler goes back through addOnRawVideoFrameReceivedListener, so it is appended
     * to the Java list and the native callback is set again.
     */
    public void restoreEventHandlers() {
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(),
                "OnRawVideoFrameReceived").iterator(); iterator.hasNext();) {
            RawVideoFrameReceivedListener _event = (RawVideoFrameReceivedListener) iterator.next();
            addOnRawVideoFrameReceivedListener(_event);
        }
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(),
                "OnStateChanged").iterator(); iterator.hasNext();) {
            VideoStreamStateChangedListener _event = (VideoStreamStateChangedListener) iterator.next();
            addOnStateChangedListener(_event);
        }
    }

    /**
     * Start receving frames.
     */
    public void start()
    {
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_incoming_video_stream_start(handle));
    }
    /**
     * Stop receving frames.
     */
    public void stop()
    {
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_incoming_video_stream_stop(handle));
    }

    /**
     * Instantiates RawIncomingVideoStream object with given inputs. It takes @restoreEventHandlers as
     * an optional parameter. If not provided , it will default to false.
     */
    public RawIncomingVideoStream(
            long handle, boolean owned, boolean restoreEventHandlers) {
        // Handlers are restored only after the base constructor has set the handle, because the
        // add methods pass it to native code.
        this(handle, owned);

        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }
    /**
     * Lookup used by the static handlers. It is always unowned, so an event never takes over a
     * native reference.
     */
    private static RawIncomingVideoStream getInstance(long cookie) {
        return ProjectedObjectCache.<RawIncomingVideoStream>getOrCreate(
                cookie, ModelClass.RawIncomingVideoStream, RawIncomingVideoStream.class, false);
    }
}
