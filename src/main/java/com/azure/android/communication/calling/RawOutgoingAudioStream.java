package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

/** Audio Facility for raw audio sent in a call. */
public final class RawOutgoingAudioStream extends OutgoingAudioStream {
    /**
     * One cached pool is shared by every instance. It creates threads on demand, so overlapping
     * sends can run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Copy-on-write so the static handler can iterate while listeners change.
     */
    private List<AudioStreamStateChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList();

    /**
     * Called by the Java/C Interop bridge to notify subscribers that OnStateChanged has been
     * invoked.
     *
     * @param instanceHandle The handle of the RawOutgoingAudioStream that OnStateChanged has been
     *     invoked on.
     * @param eventHandle The handle to the event args holding the (AudioStreamStateChangedEvent)
     *     data.
     */
    private static void OnStateChangedStaticHandler(long instanceHandle, long eventHandle) {
        // Called from the native bridge. An unknown handle yields null and the event is dropped.
        RawOutgoingAudioStream instance = RawOutgoingAudioStream.getInstance(instanceHandle);

        if (instance != null) {
            AudioStreamStateChangedEvent publicArgs = null;
            // A zero event handle is delivered to listeners as null.
            if (eventHandle != 0L) {
                publicArgs = AudioStreamStateChangedEvent.getInstance(eventHandle, false);
            }
            for (final AudioStreamStateChangedListener event : instance.OnStateChangedListeners) {
                event.onAudioStreamStateChanged(publicArgs);
            }
        }
    }
    /**
     *Get an instance of this object.
     * @param cookie The unique id of the object
     * @param owned Whether or not the current thread will be responsible for releasing the
     *     corresponding object in C++.
     * @return An RawOutgoingAudioStream object.
     */
    public static RawOutgoingAudioStream getInstance(long cookie, boolean owned) {
        if (owned) {
            // Only an owned lookup carries a callback, and that callback releases the native audio
            // stream for the cookie.
            return ProjectedObjectCache.<RawOutgoingAudioStream>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingAudioStream,
                    RawOutgoingAudioStream.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_call_audio_stream_release(cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawOutgoingAudioStream>getOrCreate(
                    cookie, ModelClass.RawOutgoingAudioStream, RawOutgoingAudioStream.class, false);
        }
    }

    /**
     * Instantiates RawOutgoingAudioStream object with the given options.
     */
     public RawOutgoingAudioStream(RawOutgoingAudioStreamOptions OutgoingStreamOptions){
         // Create runs before super, so the native stream exists before the wrapper. The wrapper
         // owns the handle.
         super(RawOutgoingAudioStream.Create(OutgoingStreamOptions),true);
    }
    public RawOutgoingAudioStream(long handle, boolean owned) { super(handle, owned); }

    public static long Create(RawOutgoingAudioStreamOptions options)
    {
        // Null options are passed to native code as handle 0L.
        long optionshandle = 0L;
        if (options != null) {
            optionshandle = options.getHandle();
        }
        Out<Long> outputHandle = new Out<>();
        Status error =
                NativeLibrary.sam_raw_outgoing_audio_stream_create_raw_outgoing_audio_stream_options_options(
                        optionshandle, outputHandle);
        // The created handle is passed to checkStatus together with the error.
        NativeLibraryHelpers.checkStatus(outputHandle.value, error);

        return outputHandle.value;
    }

    /**
     * Add a listener for the OnStateChanged event.
     *
     * @param listener Listener to add.
     */
    public void addOnStateChangedListener(AudioStreamStateChangedListener listener)  {
        // Recorded in the dispatch list, the restore cache, then natively. The native setter runs
        // on every add.
        OnStateChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStateChanged", listener);
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_outgoing_audio_stream_set_on_state_changed(
                        handle, getHandle(), this));
    }

    /**
     * Gets the expected buffer size in bytes required by the stream processing to process a buffer.
     */
    public long getExpectedBufferSizeInBytes() {
        Out<Long> output = new Out<Long>();
        // The value is whatever the native call writes into output, and it is unboxed on return.
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_outgoing_audio_stream_get_expected_buffer_size_in_bytes(handle, output));
        return output.value;
    }

    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }

    /** Returns the properties of the raw outgoing audio stream. */
    public RawOutgoingAudioStreamProperties getProperties() {
        Out<Long> outputHandle = new Out<>();

        Status error =
                NativeLibrary.sam_raw_outgoing_audio_stream_get_properties(
                        handle, outputHandle);
        NativeLibraryHelpers.checkStatus(handle, error);

        RawOutgoingAudioStreamProperties ret = null;
        // A zero handle from native code becomes null. Otherwise the returned wrapper owns the
        // properties handle.
        if (outputHandle.value != 0) {
            ret = RawOutgoingAudioStreamProperties.getInstance(outputHandle.value, true);
        }

        return ret;
    }

    /**
     * Remove the given listener from the OnStateChanged event.
     *
     * @param listener Listener to remove.
     */
    public void removeOnStateChangedListener(AudioStreamStateChangedListener listener) {
        OnStateChangedListeners.remove(listener);
        // The native callback is detached only when the cache reports true.
        if (ProjectedObjectEventHandlerCache.removeEventHandler(
                this, getHandle(), "OnStateChanged", listener)) {
            NativeLibraryHelpers.checkStatus(
                    handle,
                    NativeLibrary.sam_raw_outgoing_audio_stream_set_on_state_changed(
                            handle, 0L, null));
        }
    }

    public void restoreEventHandlers() {
        // Re-adds each cached listener through addOnStateChangedListener, which also re-registers
        // it natively.
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(),
                "OnStateChanged").iterator(); iterator.hasNext();) {
            AudioStreamStateChangedListener _event = (AudioStreamStateChangedListener) iterator.next();
            addOnStateChangedListener(_event);
        }
    }

    /** Sends a raw audio buffer to the stream. */
    public CompletableFuture sendRawAudioBuffer(RawAudioBuffer rawAudioBuffer)
    {
        // The stream handle is captured when sendRawAudioBuffer is called. The buffer's handle is
        // read later, on the pool thread.
        final long handle = this.getHandle();
        return CompletableFuture.runAsync(
                new Runnable() {
                    @Override
                    public void run() {
                        long rawAudioBufferhandle = 0L;
                        // A null buffer is sent as handle 0L.
                        if (rawAudioBuffer != null) {
                            rawAudioBufferhandle = rawAudioBuffer.getHandle();
                        }

                        // A failing status thrown here surfaces through the returned future, not
                        // to the caller of sendRawAudioBuffer.
                        NativeLibraryHelpers.checkStatus(
                                handle,
                        NativeLibrary.sam_raw_outgoing_audio_stream_send_raw_audio_buffer(
                                        handle, rawAudioBufferhandle));
                    }
                }, executor);
    }

    /**
     * Instantiates RawOutgoingAudioStream object with given inputs. It takes @restoreEventHandlers as
     * an optional parameter. If not provided , it will default to false.
     */
    public RawOutgoingAudioStream(
            long handle, boolean owned, boolean restoreEventHandlers) {
        // Restoring happens after this(handle, owned) so the handle is already set.
        this(handle, owned);

        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }

    /**
     * Unowned lookup for the static handler, so dispatch never takes a reference.
     */
    private static RawOutgoingAudioStream getInstance(long cookie) {
        return ProjectedObjectCache.<RawOutgoingAudioStream>getOrCreate(
                cookie, ModelClass.RawOutgoingAudioStream, RawOutgoingAudioStream.class, false);
    }

}
