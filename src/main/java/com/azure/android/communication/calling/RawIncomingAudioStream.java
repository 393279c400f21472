/*
 * Wraps a native incoming raw audio stream and delivers two kinds of event to Java listeners:
 * mixed audio buffers and stream state changes. Native code calls the private static handlers with
 * the cookie this object registered, and each handler resolves the wrapper through
 * ProjectedObjectCache and calls the listeners in that instance's copy-on-write list. Adding or
 * removing a listener keeps the instance list, ProjectedObjectEventHandlerCache and the native
 * registration in step. restoreEventHandlers replays cached listeners for wrappers built over
 * externally created handles.
 */
package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RawIncomingAudioStream extends IncomingAudioStream {
    private List<IncomingMixedAudioListener> OnMixedAudioBufferReceivedListeners = new CopyOnWriteArrayList<>();
    private List<AudioStreamStateChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList<>();

    /**
     * Creates the native stream and returns its handle for the constructor. Null options are sent
     * as handle 0, and the status is checked before the handle is returned.
     */
    public static long Create(RawIncomingAudioStreamOptions options) {
        long optionsHandle = 0;
        if (options != null) {
            optionsHandle = options.getHandle();
        }
        Out<Long> handle = new Out<Long>();
        Status status = NativeLibrary.sam_raw_incoming_audio_stream_create_raw_incoming_audio_stream_options_options(
                optionsHandle, handle);
        NativeLibraryHelpers.checkStatus(handle.value, status);
        return handle.value;
    }

    /**
     * Mixed-audio callback. A zero event cookie reaches listeners as a null event. Listeners run
     * in insertion order on the callback thread, and an exception from one listener skips the
     * rest.
     */
    private static void OnMixedAudioBufferReceivedStaticHandler(long cookie,
            long eventCookie) {
        final RawIncomingAudioStream self = getInstance(cookie);
        if (self != null) {
            IncomingMixedAudioEvent event = null;
            if (eventCookie != 0) {
                event = IncomingMixedAudioEvent.getInstance(eventCookie, false);
            }

            for (IncomingMixedAudioListener callee : self.OnMixedAudioBufferReceivedListeners) {
                callee.onIncomingMixedAudio(event);
            }
        }
    }

    /**
     * State-change callback with the same rules: an unresolved cookie drops the event, and a zero
     * event cookie becomes a null event.
     */
    private static void OnStateChangedStaticHandler(long cookie, long eventCookie) {
        final RawIncomingAudioStream self = getInstance(cookie);
        if (self != null) {
            AudioStreamStateChangedEvent event = null;
            if (eventCookie != 0) {
                event = AudioStreamStateChangedEvent.getInstance(eventCookie, false);
            }

            for (AudioStreamStateChangedListener callee : self.OnStateChangedListeners) {
                callee.onAudioStreamStateChanged(event);
            }
        }
    }

    /**
     * Used by the static handlers. It passes false, so a cache hit releases no native reference.
     */
    private static RawIncomingAudioStream getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStream,
                RawIncomingAudioStream.class, false);
    }

    /**
     * The handle comes from a fresh Create call and is passed up with doAddRef true.
     */
    public RawIncomingAudioStream(RawIncomingAudioStreamOptions options) {
        super(Create(options), true);
    }

    /**
     * With doAddRef true, a cache hit releases one reference through the call-audio-stream
     * release, because the cached wrapper already holds one.
     */
    public static RawIncomingAudioStream getInstance(long handle, boolean doAddRef) {
        RawIncomingAudioStream instance;
        if (doAddRef) {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStream,
                    RawIncomingAudioStream.class, true, new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_call_audio_stream_release(handle);
                        }
                    });
        } else {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStream,
                    RawIncomingAudioStream.class, false);
        }

        return instance;
    }

    /**
     * When the mixed audio stream is getting available.
     *
     * @param callback Callback to be invoked.
     */
    public void addOnMixedAudioBufferReceivedListener(IncomingMixedAudioListener callback) {
        // Each add updates the list, then the cache, then re-registers this object with native
        // code. Duplicate callbacks are kept and fire once per copy.
        this.OnMixedAudioBufferReceivedListeners.add(callback);

        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(),
                "OnMixedAudioBufferReceived", callback);

        final long handle = this.handle;
        NativeLibraryHelpers.checkStatus(handle,
                NativeLibrary.sam_raw_incoming_audio_stream_set_on_mixed_audio_buffer_received(handle,
                        this.getHandle(), this));
    }

    /**
     * Indicates the audio stream state.
     *
     * @param callback Callback to be invoked.
     */
    public void addOnStateChangedListener(AudioStreamStateChangedListener callback) {
        // Follows the same order as the mixed-audio add: list, then cache, then native
        // registration.
        this.OnStateChangedListeners.add(callback);

        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnStateChanged",
                callback);

        final long handle = this.handle;
        NativeLibraryHelpers.checkStatus(handle,
                NativeLibrary.sam_raw_incoming_audio_stream_set_on_state_changed(handle, this.getHandle(),
                        this));
    }

    /**
     * handle.
     *
     * @return The Handle.
     */
    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * When the mixed audio stream is getting available.
     *
     * @param callback Callback to be removed.
     */
    public void removeOnMixedAudioBufferReceivedListener(IncomingMixedAudioListener callback) {
        // The native mixed-audio handler is cleared with a zero cookie only when
        // removeEventHandler returns true. The Java list is updated regardless.
        this.OnMixedAudioBufferReceivedListeners.remove(callback);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(),
                "OnMixedAudioBufferReceived", callback)) {
            final long handle = this.handle;
            NativeLibraryHelpers.checkStatus(handle,
                    NativeLibrary.sam_raw_incoming_audio_stream_set_on_mixed_audio_buffer_received(
                            handle, 0, null));
        }
    }

    /**
     * Indicates the audio stream state.
     *
     * @param callback Callback to be removed.
     */
    public void removeOnStateChangedListener(AudioStreamStateChangedListener callback) {
        // The native state handler is cleared only when removeEventHandler returns true.
        this.OnStateChangedListeners.remove(callback);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(),
                "OnStateChanged", callback)) {
            final long handle = this.handle;
            NativeLibraryHelpers.checkStatus(handle,
                    NativeLibrary.sam_raw_incoming_audio_stream_set_on_state_changed(handle, 0, null));
        }
    }

    /**
     * Mixed-audio listeners are restored before state listeners, each through its add method,
     * which renews the native registration for this handle.
     */
    public void restoreEventHandlers() {
        for (Iterator iterator = ProjectedObjectEventHandlerCache
                .getEventHandlers(this, this.getHandle(), "OnMixedAudioBufferReceived").iterator(); iterator.hasNext();) {
            IncomingMixedAudioListener callback = (IncomingMixedAudioListener) iterator.next();
            addOnMixedAudioBufferReceivedListener(callback);
        }

        for (Iterator iterator = ProjectedObjectEventHandlerCache
                .getEventHandlers(this, this.getHandle(), "OnStateChanged").iterator(); iterator.hasNext();) {
            AudioStreamStateChangedListener callback = (AudioStreamStateChangedListener) iterator.next();
            addOnStateChangedListener(callback);
        }
    }

    /**
     * When externallyCreatedHandle is true, listeners cached for this handle are reattached after
     * construction.
     */
    public RawIncomingAudioStream(long handle, boolean doAddRef, boolean externallyCreatedHandle) {
        this(handle, doAddRef);

        if (externallyCreatedHandle) {
            restoreEventHandlers();
        }
    }

    public RawIncomingAudioStream(long handle, boolean doAddRef) {
        super(handle, doAddRef);
    }

}
