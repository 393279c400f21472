/*
 * Wraps a native call object, held as a numeric handle, and exposes its properties, events and
 * actions to Java. Synchronous getters call a NativeLibrary function with an Out holder, pass the
 * returned Status to NativeLibraryHelpers.checkStatus, and wrap any nonzero returned handle in a
 * Java object. Actions such as hold, mute or hang up follow the same native pattern on a shared
 * thread pool and return a CompletableFuture. Events go the other way: add methods store each
 * listener in a per-event list and in ProjectedObjectEventHandlerCache and register this object
 * with native code, and the private static handlers look the instance up by handle and pass the
 * event to every listener in that list. The constructor registers the object in
 * ProjectedObjectCache, and finalize releases the native reference and sets the handle to 0.
 */
package com.azure.android.communication.calling;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;
import java9.util.function.Supplier;

/**
 * CommonCall Class
 */
public abstract class CommonCall {

    /**
     * One cached thread pool is shared by every instance. All asynchronous operations of all calls
     * (mute, hold, hang up, start or stop media, server call id) run their blocking native call on
     * it, so the thread that asks for the work does not wait for it.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Stays null until setTelecomConnection is called; setTelecomManagerAudioRoute reads it and
     * does nothing while it is null.
     */
    private TelecomConnection _telecomConnection;
    /**
     * Each event has its own listener list. CopyOnWriteArrayList lets a static handler iterate
     * over a snapshot while another thread adds or removes listeners, so dispatch never hits a
     * ConcurrentModificationException. A listener added during a dispatch first receives the next
     * event.
     */
    private List<PropertyChangedListener> OnStartTimeUpdatedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnIdChangedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnRoleChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Unlike the other lists, this one holds ParticipantsUpdatedListener, and its handler builds a
     * ParticipantsUpdatedEvent instead of a PropertyChangedEvent.
     */
    private List<ParticipantsUpdatedListener> OnRemoteParticipantsUpdatedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnOutgoingAudioStateChangedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnMutedByOthersListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnIncomingAudioStateChangedListeners = new CopyOnWriteArrayList<>();
    private List<PropertyChangedListener> OnTotalParticipantCountChangedListeners = new CopyOnWriteArrayList<>();
    /**
     * Gets the JNI friendly handle of the object.
     */
    public long getHandle() {
        // Returns the raw native handle. After finalize has run this is 0, and any native call
        // made with it afterwards uses that zero handle.
        return this.handle;
    }

    /**
     * Package-private so other classes in this package can read the handle. Every synchronous
     * method reads this field at call time; the asynchronous methods copy it into a local before
     * they queue work.
     */
    long handle;

    /**
     * When fromJni is false the constructor takes a native reference of its own through addref.
     * When it is true no reference is added. In both cases finalize releases exactly once. The
     * object is then registered in ProjectedObjectCache under its handle, which lets getInstance
     * map a handle coming back from native code to this same Java object.
     */
    public CommonCall(long handle, boolean fromJni) {
        this.handle = handle;
        if (!fromJni) NativeLibrary.sam_common_call_addref(this.handle);
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * Static entry point for the id-changed event; it has no Java caller in this class, which is
     * why the unused warning is suppressed. It maps objectHandle back to the Java instance through
     * getInstance. If no instance is found, the event is dropped silently.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnIdChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            // An event-args handle of 0 gives listeners a null argument rather than a wrapper
            // around a zero handle. A nonzero handle is wrapped with fromJni false.
            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            // Listeners run one after another on the thread that delivered the event. A listener
            // that throws stops the loop, and the later listeners in the list do not see this
            // event.
            for (PropertyChangedListener listener : instance.OnIdChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Incoming-audio-state counterpart of the id-changed handler: it resolves the instance, wraps
     * a nonzero args handle, and notifies OnIncomingAudioStateChangedListeners in the order they
     * were added.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnIncomingAudioStateChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnIncomingAudioStateChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Muted-by-others counterpart. Its dispatch rules are the same: a missing instance drops the
     * event, and an args handle of 0 becomes a null argument.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnMutedByOthersStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnMutedByOthersListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Outgoing-audio-state counterpart. It notifies only OnOutgoingAudioStateChangedListeners.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnOutgoingAudioStateChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnOutgoingAudioStateChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Participants-updated counterpart. It differs from the other handlers only in its event type
     * and listener interface: it wraps the args with ParticipantsUpdatedEvent.getInstance and
     * calls onParticipantsUpdated.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnRemoteParticipantsUpdatedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            // As in the property handlers, a zero args handle is passed to listeners as null.
            ParticipantsUpdatedEvent eventArgs = eventArgsHandle != 0 ? ParticipantsUpdatedEvent.getInstance(eventArgsHandle, false) : null;

            for (ParticipantsUpdatedListener listener : instance.OnRemoteParticipantsUpdatedListeners) {
                listener.onParticipantsUpdated(eventArgs);
            }
        }
    }

    /**
     * Role-changed counterpart. It notifies OnRoleChangedListeners with a PropertyChangedEvent or
     * null.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnRoleChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnRoleChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Start-time-updated counterpart. A listener that wants the new value must read it back
     * through getStartTime.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnStartTimeUpdatedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnStartTimeUpdatedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * State-changed counterpart. It notifies OnStateChangedListeners in the order they were added.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnStateChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnStateChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }

    /**
     * Total-participant-count counterpart. It notifies OnTotalParticipantCountChangedListeners.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static void OnTotalParticipantCountChangedStaticHandler(
        long objectHandle,
        long eventArgsHandle) {
        CommonCall instance = getInstance(objectHandle);
        if (instance != null) {

            PropertyChangedEvent eventArgs = eventArgsHandle != 0 ? PropertyChangedEvent.getInstance(eventArgsHandle, false) : null;

            for (PropertyChangedListener listener : instance.OnTotalParticipantCountChangedListeners) {
                listener.onPropertyChanged(eventArgs);
            }
        }
    }


    /**
     * Picks the native getter by comparing the requested Class with each known feature class using
     * ==. Only the exact class matches, so a subclass or any other CallFeature type falls through
     * to the thrown error. The cast to TCallFeature is unchecked. Each branch returns whatever
     * object Factories.CallFeatureFactory produced for the native handle, and null if native code
     * returned handle 0.
     */
    private <TCallFeature extends CallFeature> TCallFeature feature(Class<TCallFeature> callFeatureType) {
        if (callFeatureType == RecordingCallFeature.class) {
            return (TCallFeature)getRecordingCallFeature();
        } else if (callFeatureType == CaptionsCallFeature.class) {
            return (TCallFeature)getCaptionsCallFeature();
        } else if (callFeatureType == TranscriptionCallFeature.class) {
            return (TCallFeature)getTranscriptionCallFeature();
        } else if (callFeatureType == DominantSpeakersCallFeature.class) {
            return (TCallFeature)getDominantSpeakersCallFeature();
        } else if (callFeatureType == RaiseHandCallFeature.class) {
            return (TCallFeature)getRaiseHandCallFeature();
        } else if (callFeatureType == LocalUserDiagnosticsCallFeature.class) {
            return (TCallFeature)getLocalUserDiagnosticsCallFeature();
        } else if (callFeatureType == SpotlightCallFeature.class) {
            return (TCallFeature)getSpotlightCallFeature();
        } else if (callFeatureType == MediaStatisticsCallFeature.class) {
            return (TCallFeature)getMediaStatisticsCallFeature();
        } else if (callFeatureType == DataChannelCallFeature.class) {
            return (TCallFeature)getDataChannelCallFeature();
        } else if (callFeatureType == CapabilitiesCallFeature.class) {
            return (TCallFeature)getCapabilitiesCallFeature();
        } else if (callFeatureType == SurveyCallFeature.class) {
            return (TCallFeature)getSurveyCallFeature();
        } else if (callFeatureType == RealTimeTextCallFeature.class) {
            return (TCallFeature)getRealTimeTextCallFeature();
        }

        // Reached only when no branch matched. The exception is built from
        // CALL_FEATURE_EXTENSION_NOT_FOUND and the fixed sub code passed with it.
        throw ErrorReporting.getExceptionBySubCode(CallingCommunicationErrors.CALL_FEATURE_EXTENSION_NOT_FOUND, 41094);
    }

    /**
     * Every feature getter uses the same steps: native code fills an Out<Long> with a feature
     * handle, the status goes to checkStatus before the value is read, and a nonzero handle is
     * wrapped by Factories.CallFeatureFactory with fromJni true. A zero handle yields null.
     */
    private CallFeature getCapabilitiesCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_capabilities_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        // A zero handle means native code returned no feature, so null is returned instead of
        // wrapping 0. The factory chooses the concrete feature type that feature() later casts.
        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getCaptionsCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_captions_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    /**
     * Looks up the stream currently active in the given direction. This private helper has no
     * caller in this class. A zero handle returns null; otherwise Factories.CallAudioStreamFactory
     * wraps the handle.
     */
    private CallAudioStream getCurrentAudioStream(
        StreamDirection direction) {
        Out<Long> _out_nativeCallAudioStream = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_current_audio_stream(
            this.handle,
            direction,
            _out_nativeCallAudioStream);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_nativeCallAudioStream.value != 0 ? Factories.CallAudioStreamFactory(_out_nativeCallAudioStream.value, true) : null;
    }

    private CallFeature getDataChannelCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_data_channel_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getDominantSpeakersCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_dominant_speakers_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    /**
     * Looks up or creates the Java wrapper for a handle through ProjectedObjectCache, passing
     * false for the creation flag. The static event handlers rely on this to reach the
     * per-instance listener lists.
     */
    private static CommonCall getInstance(
        long handle) {
        return ProjectedObjectCache.getOrCreate(handle, CommonCall.class, false);
    }

    private CallFeature getLocalUserDiagnosticsCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        // Same steps as the other feature getters; only the native function differs.
        Status _retval = NativeLibrary.sam_common_call_get_local_user_diagnostics_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getMediaStatisticsCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_media_statistics_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getRaiseHandCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_raise_hand_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getRealTimeTextCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_real_time_text_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getRecordingCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_recording_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        // A zero recording-feature handle gives null, which feature(RecordingCallFeature.class)
        // returns to the caller unchanged.
        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getSpotlightCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_spotlight_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getSurveyCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_survey_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    private CallFeature getTranscriptionCallFeature(
    ) {
        Out<Long> _out_callFeature = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_transcription_call_feature(
            this.handle,
            _out_callFeature);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callFeature.value != 0 ? Factories.CallFeatureFactory(_out_callFeature.value, true) : null;
    }

    /**
     * Sets the microphone mute state for mute, unmute, muteOutgoingAudio and unmuteOutgoingAudio.
     * The handle is copied into a final local first, so the queued lambda uses the value from the
     * moment of the call even if finalize later zeroes the field. If checkStatus throws inside the
     * lambda, runAsync completes the returned future exceptionally instead of throwing to the
     * caller.
     */
    private CompletableFuture muteInternal(
        boolean isMuted) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {
            // Native code can fill this holder with ErrorInfo. It is passed to checkStatus
            // together with the status so a failure can carry those details.
            Out<ErrorInfo> _out_error = new Out<ErrorInfo>();

            Status _retval = NativeLibrary.sam_common_call_mute_internal(
                handle,
                isMuted,
                _out_error);
            NativeLibraryHelpers.checkStatus(handle, _retval, _out_error.value);
        }, executor);
    }

    /**
     * Speaker-side counterpart for incoming audio. Its native call takes no ErrorInfo holder, so
     * only the Status reaches checkStatus.
     */
    private CompletableFuture muteSpeakerInternal(
        boolean isSpeakerMuted) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_mute_speaker_internal(
                handle,
                isSpeakerMuted);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * Starts the given audio stream on the shared executor. A null stream is sent to native code
     * as handle 0L. The public startAudio has already called getType on the stream, so in practice
     * the stream is non-null by the time it gets here.
     */
    private CompletableFuture startAudioInternal(
        CallAudioStream audioStream) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {
            Out<ErrorInfo> _out_error = new Out<ErrorInfo>();

            Status _retval = NativeLibrary.sam_common_call_start_audio_internal(
                handle,
                audioStream != null ? audioStream.getHandle() : 0L,
                _out_error);
            NativeLibraryHelpers.checkStatus(handle, _retval, _out_error.value);
        }, executor);
    }

    /**
     * Starts the outgoing video stream asynchronously. A null stream is passed as 0L, and errors
     * are reported through the ErrorInfo holder and checkStatus inside the future.
     */
    private CompletableFuture startVideoInternal(
        OutgoingVideoStream localVideoStream) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {
            Out<ErrorInfo> _out_error = new Out<ErrorInfo>();

            Status _retval = NativeLibrary.sam_common_call_start_video_internal(
                handle,
                localVideoStream != null ? localVideoStream.getHandle() : 0L,
                _out_error);
            NativeLibraryHelpers.checkStatus(handle, _retval, _out_error.value);
        }, executor);
    }

    /**
     * Stops the audio stream asynchronously. Like muteSpeakerInternal, it checks only the Status,
     * with no ErrorInfo.
     */
    private CompletableFuture stopAudioInternal(
        CallAudioStream audioStream) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_stop_audio_internal(
                handle,
                audioStream != null ? audioStream.getHandle() : 0L);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * Stops the outgoing video stream asynchronously. A null stream is sent as 0L.
     */
    private CompletableFuture stopVideoInternal(
        OutgoingVideoStream localVideoStream) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_stop_video_internal(
                handle,
                localVideoStream != null ? localVideoStream.getHandle() : 0L);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }



    /**
     * Registration always takes three steps in this order: add to the local list used for
     * dispatch, record in ProjectedObjectEventHandlerCache under the key "OnIdChanged" (the same
     * string remove and restoreEventHandlers use), then register this object with native code.
     * Native registration is repeated on every add, whatever the list already holds. Because the
     * list is filled before native registration, an event that arrives right after registration
     * already finds the new listener.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnIdChangedListener(final PropertyChangedListener onIdChanged) {
        OnIdChangedListeners.add(onIdChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnIdChanged", onIdChanged);

        // Passes this object and its handle to native code. With those two values the static
        // handler can later resolve the instance through getInstance.
        Status _retval = NativeLibrary.sam_common_call_set_on_id_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same three-step registration as addOnIdChangedListener, under the key
     * "OnIncomingAudioStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnIncomingAudioStateChangedListener(final PropertyChangedListener onIncomingAudioStateChanged) {
        OnIncomingAudioStateChangedListeners.add(onIncomingAudioStateChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnIncomingAudioStateChanged", onIncomingAudioStateChanged);

        Status _retval = NativeLibrary.sam_common_call_set_on_incoming_audio_state_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnMutedByOthers".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnMutedByOthersListener(final PropertyChangedListener onMutedByOthers) {
        OnMutedByOthersListeners.add(onMutedByOthers);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnMutedByOthers", onMutedByOthers);

        Status _retval = NativeLibrary.sam_common_call_set_on_muted_by_others(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnOutgoingAudioStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnOutgoingAudioStateChangedListener(final PropertyChangedListener onOutgoingAudioStateChanged) {
        OnOutgoingAudioStateChangedListeners.add(onOutgoingAudioStateChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnOutgoingAudioStateChanged", onOutgoingAudioStateChanged);

        Status _retval = NativeLibrary.sam_common_call_set_on_outgoing_audio_state_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps for the participants-updated event, under the key
     * "OnRemoteParticipantsUpdated". The listener type here is ParticipantsUpdatedListener.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnRemoteParticipantsUpdatedListener(final ParticipantsUpdatedListener onRemoteParticipantsUpdated) {
        OnRemoteParticipantsUpdatedListeners.add(onRemoteParticipantsUpdated);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnRemoteParticipantsUpdated", onRemoteParticipantsUpdated);

        Status _retval = NativeLibrary.sam_common_call_set_on_remote_participants_updated(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnRoleChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnRoleChangedListener(final PropertyChangedListener onRoleChanged) {
        OnRoleChangedListeners.add(onRoleChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnRoleChanged", onRoleChanged);

        Status _retval = NativeLibrary.sam_common_call_set_on_role_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnStartTimeUpdated".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnStartTimeUpdatedListener(final PropertyChangedListener onStartTimeUpdated) {
        OnStartTimeUpdatedListeners.add(onStartTimeUpdated);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStartTimeUpdated", onStartTimeUpdated);

        Status _retval = NativeLibrary.sam_common_call_set_on_start_time_updated(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnStateChangedListener(final PropertyChangedListener onStateChanged) {
        OnStateChangedListeners.add(onStateChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStateChanged", onStateChanged);

        Status _retval = NativeLibrary.sam_common_call_set_on_state_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Same registration steps, under the key "OnTotalParticipantCountChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addOnTotalParticipantCountChangedListener(final PropertyChangedListener onTotalParticipantCountChanged) {
        OnTotalParticipantCountChangedListeners.add(onTotalParticipantCountChanged);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnTotalParticipantCountChanged", onTotalParticipantCountChanged);

        Status _retval = NativeLibrary.sam_common_call_set_on_total_participant_count_changed(
            this.handle,
            getHandle(),
            this);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * Drops the native reference through sam_common_call_release, then sets the handle to 0.
     * Asynchronous work queued earlier still holds the handle it copied at call time. Any
     * synchronous method called after this point passes 0 to native code.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void finalize(
    ) {
        Status _retval = NativeLibrary.sam_common_call_release(
            this.handle);
        NativeLibraryHelpers.checkStatus(handle, _retval);

        this.handle = 0;
    }

    /**
     * Returns a wrapper for the active incoming audio stream, or null when native code returns
     * handle 0.
     */
    public IncomingAudioStream getActiveIncomingAudioStream(
    ) {
        Out<Long> _out_incomingAudioStream = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_active_incoming_audio_stream(
            this.handle,
            _out_incomingAudioStream);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_incomingAudioStream.value != 0 ? Factories.IncomingAudioStreamFactory(_out_incomingAudioStream.value, true) : null;
    }

    /**
     * Returns a wrapper for the active outgoing audio stream, or null when native code returns
     * handle 0.
     */
    public OutgoingAudioStream getActiveOutgoingAudioStream(
    ) {
        Out<Long> _out_outgoingAudioStream = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_active_outgoing_audio_stream(
            this.handle,
            _out_outgoingAudioStream);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_outgoingAudioStream.value != 0 ? Factories.OutgoingAudioStreamFactory(_out_outgoingAudioStream.value, true) : null;
    }

    /**
     * Wraps the end-reason handle with fromJni true. Handle 0, meaning native code gave no end
     * reason, becomes null.
     */
    public CallEndReason getCallEndReason(
    ) {
        Out<Long> _out_callEndReason = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_call_end_reason(
            this.handle,
            _out_callEndReason);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callEndReason.value != 0 ? CallEndReason.getInstance(_out_callEndReason.value, true) : null;
    }

    /**
     * Returns the lobby wrapper, or null when native code returns handle 0.
     */
    public CallLobby getCallLobby(
    ) {
        Out<Long> _out_callLobby = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_call_lobby(
            this.handle,
            _out_callLobby);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_callLobby.value != 0 ? CallLobby.getInstance(_out_callLobby.value, true) : null;
    }

    /**
     * Enum-valued getters such as this one return the Out value without a null check, so whatever
     * native code stored is returned as is.
     */
    public CallParticipantRole getCallParticipantRole(
    ) {
        Out<CallParticipantRole> _out_role = new Out<CallParticipantRole>();

        Status _retval = NativeLibrary.sam_common_call_get_call_participant_role(
            this.handle,
            _out_role);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_role.value;
    }

    /**
     * Returns the caller info wrapper, or null for handle 0.
     */
    public CallerInfo getCallerInfo(
    ) {
        Out<Long> _out_nativeCallerInfo = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_caller_info(
            this.handle,
            _out_nativeCallerInfo);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_nativeCallerInfo.value != 0 ? CallerInfo.getInstance(_out_nativeCallerInfo.value, true) : null;
    }

    public CallDirection getDirection(
    ) {
        Out<CallDirection> _out_direction = new Out<CallDirection>();

        Status _retval = NativeLibrary.sam_common_call_get_direction(
            this.handle,
            _out_direction);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_direction.value;
    }

    /**
     * Returns the id string exactly as native code wrote it into the holder.
     */
    @SuppressWarnings("UnusedDeclaration")
    public String getId(
    ) {
        Out<String> _out_id = new Out<String>();

        Status _retval = NativeLibrary.sam_common_call_get_id(
            this.handle,
            _out_id);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_id.value;
    }

    /**
     * Returns the live outgoing audio filters wrapper, or null for handle 0.
     */
    public LiveOutgoingAudioFilters getLiveOutgoingAudioFilters(
    ) {
        Out<Long> _out_liveOutgoingAudioFilters = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_live_outgoing_audio_filters(
            this.handle,
            _out_liveOutgoingAudioFilters);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_liveOutgoingAudioFilters.value != 0 ? LiveOutgoingAudioFilters.getInstance(_out_liveOutgoingAudioFilters.value, true) : null;
    }

    /**
     * Converts the native handle array into a read-only list. The loop runs to the length of the
     * array; the separate length out-value is not read. Each handle is wrapped through
     * Factories.OutgoingVideoStreamFactory with fromJni true. An empty array gives an empty
     * unmodifiable list, and callers cannot add to or remove from the result.
     */
    public List<OutgoingVideoStream> getOutgoingVideoStreams(
    ) {
        Out<long[]> _out_outgoingVideoStreams = new Out<long[]>();
        Out<Integer> _out_len = new Out<Integer>();

        Status _retval = NativeLibrary.sam_common_call_get_outgoing_video_streams(
            this.handle,
            _out_outgoingVideoStreams,
            _out_len);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        ArrayList<OutgoingVideoStream> _retvalTmp = new ArrayList<OutgoingVideoStream>();
        for (int i_ = 0; i_ < _out_outgoingVideoStreams.value.length; i_++) {
            _retvalTmp.add(Factories.OutgoingVideoStreamFactory(_out_outgoingVideoStreams.value[i_], true));
        }

        return Collections.unmodifiableList(_retvalTmp);

    }

    /**
     * Same conversion as getOutgoingVideoStreams, with each handle wrapped by
     * RemoteParticipant.getInstance. For example, an array of three handles gives an unmodifiable
     * list of three participants in the same order.
     */
    public List<RemoteParticipant> getRemoteParticipants(
    ) {
        Out<long[]> _out_remoteParticipants = new Out<long[]>();
        Out<Integer> _out_len = new Out<Integer>();

        Status _retval = NativeLibrary.sam_common_call_get_remote_participants(
            this.handle,
            _out_remoteParticipants,
            _out_len);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        ArrayList<RemoteParticipant> _retvalTmp = new ArrayList<RemoteParticipant>();
        for (int i_ = 0; i_ < _out_remoteParticipants.value.length; i_++) {
            _retvalTmp.add(RemoteParticipant.getInstance(_out_remoteParticipants.value[i_], true));
        }

        return Collections.unmodifiableList(_retvalTmp);

    }

    /**
     * Unlike the other getters, this one is asynchronous. The Supplier runs on the shared executor
     * and the future completes with the id string. If checkStatus throws, the future completes
     * exceptionally.
     */
    public CompletableFuture getServerCallId(
    ) {
        final long handle = this.handle;
        Supplier<String> supplier = () -> {
            Out<String> _out_serverCallId = new Out<String>();

            Status _retval = NativeLibrary.sam_common_call_get_server_call_id(
                handle,
                _out_serverCallId);
            NativeLibraryHelpers.checkStatus(handle, _retval);

            return _out_serverCallId.value;
        };

        return CompletableFuture.supplyAsync(supplier, executor);

    }

    /**
     * Native code reports the start time in milliseconds since the epoch, which is what the Date
     * constructor expects. A value of 0 means no start time and is turned into
     * Date(Long.MAX_VALUE), a far-future value. For example, 0 becomes new
     * Date(9223372036854775807), and 1500 becomes 1.5 seconds after the epoch.
     */
    public Date getStartTime(
    ) {
        Out<Long> _out_startedOn = new Out<Long>();

        Status _retval = NativeLibrary.sam_common_call_get_start_time(
            this.handle,
            _out_startedOn);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_startedOn.value == 0 ? new Date(java.lang.Long.MAX_VALUE) : new Date(_out_startedOn.value);
    }

    public CallState getState(
    ) {
        Out<CallState> _out_state = new Out<CallState>();

        Status _retval = NativeLibrary.sam_common_call_get_state(
            this.handle,
            _out_state);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_state.value;
    }

    /**
     * The Integer out-value is auto-unboxed into the int result.
     */
    public int getTotalParticipantCount(
    ) {
        Out<Integer> _out_totalParticipantCount = new Out<Integer>();

        Status _retval = NativeLibrary.sam_common_call_get_total_participant_count(
            this.handle,
            _out_totalParticipantCount);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_totalParticipantCount.value;
    }

    public CommunicationCallType getType(
    ) {
        Out<CommunicationCallType> _out_type = new Out<CommunicationCallType>();

        Status _retval = NativeLibrary.sam_common_call_get_type(
            this.handle,
            _out_type);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_type.value;
    }

    /**
     * Hangs up on the shared executor. Null options reach native code as handle 0L. The
     * no-argument hangUp passes a fresh HangUpOptions instead of null.
     */
    public CompletableFuture hangUp(
        final HangUpOptions options) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_hang_up(
                handle,
                options != null ? options.getHandle() : 0L);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * Puts the call on hold asynchronously. It checks only the Status; no ErrorInfo is collected.
     */
    public CompletableFuture hold(
    ) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_hold(
                handle);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * The Boolean out-value is auto-unboxed into the primitive result.
     */
    public boolean isIncomingAudioMuted(
    ) {
        Out<Boolean> _out_isIncomingAudioMuted = new Out<Boolean>();

        Status _retval = NativeLibrary.sam_common_call_get_is_incoming_audio_muted(
            this.handle,
            _out_isIncomingAudioMuted);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_isIncomingAudioMuted.value;
    }

    /**
     * Reads the outgoing-mute flag from native code and returns it unboxed.
     */
    public boolean isOutgoingAudioMuted(
    ) {
        Out<Boolean> _out_isMuted = new Out<Boolean>();

        Status _retval = NativeLibrary.sam_common_call_get_is_outgoing_audio_muted(
            this.handle,
            _out_isMuted);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);

        return _out_isMuted.value;
    }



    /**
     * Mute local microphone.
     * @deprecated This API is deprecated. Use muteOutgoingAudio instead.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     * @see #muteOutgoingAudio
     */
    @Deprecated
    public CompletableFuture mute(Context context){
        // The permission check runs synchronously on the calling thread before any async work is
        // queued. If it throws, the exception reaches the caller directly and no future is
        // returned. The flag pair (true, false) is the one every audio operation here uses; the
        // video operations pass (false, true).
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteInternal(true);
    }

    /**
     * Mute all remote participants.
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture muteAllRemoteParticipants(){
        // Native code fills the ErrorInfo holder, which checkStatus sees together with the status
        // inside the future. No permission check is made before this call.
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {
            Out<ErrorInfo> _out_error = new Out<ErrorInfo>();

            Status _retval = NativeLibrary.sam_common_call_mute_all_remote_participants(
                handle,
                _out_error);
            NativeLibraryHelpers.checkStatus(handle, _retval, _out_error.value);
        }, executor);
    }

    /**
     * Mute incoming audio.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture muteIncomingAudio(Context context){
        // Incoming audio is muted through muteSpeakerInternal, not muteInternal, so it changes the
        // speaker side and leaves the microphone mute state as it was.
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteSpeakerInternal(true);
    }

    /**
     * Mute local microphone.
     * Local microphone is muted for all remote participants.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture muteOutgoingAudio(Context context) {
        // Runs the same code path as the deprecated mute: the same permission check, then
        // muteInternal(true).
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteInternal(true);
    }

    /**
     * Always removes the listener from the local list first, so it stops receiving events from
     * this object at once. The native callback is cleared, by passing 0 and null, only when the
     * cache's removeEventHandler returns true. When it returns false, native registration stays in
     * place.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnIdChangedListener(final PropertyChangedListener onIdChanged) {
        OnIdChangedListeners.remove(onIdChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnIdChanged", onIdChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_id_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnIncomingAudioStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnIncomingAudioStateChangedListener(final PropertyChangedListener onIncomingAudioStateChanged) {
        OnIncomingAudioStateChangedListeners.remove(onIncomingAudioStateChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnIncomingAudioStateChanged", onIncomingAudioStateChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_incoming_audio_state_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnMutedByOthers".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnMutedByOthersListener(final PropertyChangedListener onMutedByOthers) {
        OnMutedByOthersListeners.remove(onMutedByOthers);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnMutedByOthers", onMutedByOthers)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_muted_by_others(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnOutgoingAudioStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnOutgoingAudioStateChangedListener(final PropertyChangedListener onOutgoingAudioStateChanged) {
        OnOutgoingAudioStateChangedListeners.remove(onOutgoingAudioStateChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnOutgoingAudioStateChanged", onOutgoingAudioStateChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_outgoing_audio_state_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps for the ParticipantsUpdatedListener, under the key
     * "OnRemoteParticipantsUpdated".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnRemoteParticipantsUpdatedListener(final ParticipantsUpdatedListener onRemoteParticipantsUpdated) {
        OnRemoteParticipantsUpdatedListeners.remove(onRemoteParticipantsUpdated);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnRemoteParticipantsUpdated", onRemoteParticipantsUpdated)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_remote_participants_updated(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnRoleChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnRoleChangedListener(final PropertyChangedListener onRoleChanged) {
        OnRoleChangedListeners.remove(onRoleChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnRoleChanged", onRoleChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_role_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnStartTimeUpdated".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnStartTimeUpdatedListener(final PropertyChangedListener onStartTimeUpdated) {
        OnStartTimeUpdatedListeners.remove(onStartTimeUpdated);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnStartTimeUpdated", onStartTimeUpdated)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_start_time_updated(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnStateChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnStateChangedListener(final PropertyChangedListener onStateChanged) {
        OnStateChangedListeners.remove(onStateChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnStateChanged", onStateChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_state_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Same removal steps, under the key "OnTotalParticipantCountChanged".
     */
    @SuppressWarnings("UnusedDeclaration")
    public void removeOnTotalParticipantCountChangedListener(final PropertyChangedListener onTotalParticipantCountChanged) {
        OnTotalParticipantCountChangedListeners.remove(onTotalParticipantCountChanged);

        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnTotalParticipantCountChanged", onTotalParticipantCountChanged)) {
            Status _retval = NativeLibrary.sam_common_call_set_on_total_participant_count_changed(
                this.handle,
                0,
                null);
            NativeLibraryHelpers.checkStatus(this.handle, _retval);
        }
    }

    /**
     * Removes the participant asynchronously. A null participant is sent as handle 0L, and failure
     * details come back through the ErrorInfo holder.
     */
    public CompletableFuture removeParticipant(
        final RemoteParticipant participant) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {
            Out<ErrorInfo> _out_error = new Out<ErrorInfo>();

            Status _retval = NativeLibrary.sam_common_call_remove_participant(
                handle,
                participant != null ? participant.getHandle() : 0L,
                _out_error);
            NativeLibraryHelpers.checkStatus(handle, _retval, _out_error.value);
        }, executor);
    }

    /**
     * Takes every listener the cache holds for this object's handle, event by event, and passes
     * each one back through the matching add method. Each add method adds the listener to the
     * local list, records it in the cache again and registers it with native code again. The cast
     * in each loop assumes the cache stored the listener type that the event name implies.
     */
    public void restoreEventHandlers(
    ) {
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnStartTimeUpdated")) {
            addOnStartTimeUpdatedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnIdChanged")) {
            addOnIdChangedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnStateChanged")) {
            addOnStateChangedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnRoleChanged")) {
            addOnRoleChangedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnRemoteParticipantsUpdated")) {
            addOnRemoteParticipantsUpdatedListener((ParticipantsUpdatedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnOutgoingAudioStateChanged")) {
            addOnOutgoingAudioStateChangedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnMutedByOthers")) {
            addOnMutedByOthersListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnIncomingAudioStateChanged")) {
            addOnIncomingAudioStateChangedListener((PropertyChangedListener) listener);
        }
        for (Object listener : ProjectedObjectEventHandlerCache.getEventHandlers(this,getHandle(), "OnTotalParticipantCountChanged")) {
            addOnTotalParticipantCountChangedListener((PropertyChangedListener) listener);
        }
    }

    /**
     * Resumes the call asynchronously on the shared executor. It checks only the Status.
     */
    public CompletableFuture resume(
    ) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_resume(
                handle);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * Sends the DtmfTone enum value to native code as is. Any status failure is reported through
     * the returned future.
     */
    public CompletableFuture sendDtmf(
        final DtmfTone dtmf) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(() -> {

            Status _retval = NativeLibrary.sam_common_call_send_dtmf(
                handle,
                dtmf);
            NativeLibraryHelpers.checkStatus(handle, _retval);
        }, executor);
    }

    /**
     * Stores the connection that setTelecomManagerAudioRoute uses. Passing null turns later
     * audio-route calls into no-ops.
     */
    public void setTelecomConnection(TelecomConnection connection) {
        _telecomConnection = connection;
    }

    /**
     * Sets the audio route for the call when using TelecomManager.
     * Does nothing if no telecom connection has been set.
     * @param audioRoute Required audio route
     */
    public void setTelecomManagerAudioRoute(int audioRoute) {
        if (_telecomConnection != null) {
            // The audio route integer is passed through unchanged to the connection.
            _telecomConnection.setAudioRoute(audioRoute);
        }
    }

    /**
     * Sets the video constraints on the call.
     * @param videoConstraints Video constraint that needs to be applied to the call, passing null will set none overriding previous settings
     */
    public void setVideoConstraints(VideoConstraints videoConstraints) {
        // Unlike most actions, this runs synchronously on the calling thread. Null constraints are
        // sent as 0L.
        Status _retval = NativeLibrary.sam_common_call_set_video_constraints(
            this.handle,
            videoConstraints != null ? videoConstraints.getHandle() : 0L);
        NativeLibraryHelpers.checkStatus(this.handle, _retval);
    }

    /**
     * This method starts the audio streaming on the call
     * @param context {@link Context} for checking permissions
     * @param audioStream CallAudioStream instance
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture startAudio(Context context, CallAudioStream audioStream){
        // The permission check runs only for REMOTE_INCOMING and LOCAL_OUTGOING streams; any other
        // stream type skips it. audioStream must be non-null, because getType is called on it
        // here.
        if (audioStream.getType() == AudioStreamType.REMOTE_INCOMING ||
            audioStream.getType() == AudioStreamType.LOCAL_OUTGOING) {
            PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        }
        return startAudioInternal(audioStream);
    }

    /**
     * This method starts the video streaming on the call.
     * This is required to transmit local video to the remote participants of the call.
     * @param context {@link Context} for checking permissions
     * @param localVideoStream OutgoingVideoStream instance
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture startVideo(Context context, OutgoingVideoStream localVideoStream){
        // Video start always checks permissions with the video flag pair (false, true) before the
        // async work is queued.
        PermissionUtility.throwIfNotAppropriatePermissions(context, false, true);
        return startVideoInternal(localVideoStream);
    }

    /**
     * This method stops the audio streaming on the call
     * @param context {@link Context} for checking permissions
     * @param audioStream CallAudioStream instance
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture stopAudio(Context context, CallAudioStream audioStream){
        // Applies the same type-based permission rule as startAudio, so the same non-null
        // requirement on audioStream holds.
        if (audioStream.getType() == AudioStreamType.REMOTE_INCOMING ||
                audioStream.getType() == AudioStreamType.LOCAL_OUTGOING) {
            PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        }
        return stopAudioInternal(audioStream);
    }

    /**
     * This method stops the video streaming on the call.
     * @param context {@link Context} for checking permissions
     * @param localVideoStream OutgoingVideoStream instance
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture stopVideo(Context context, OutgoingVideoStream localVideoStream){
        // Applies the same synchronous video permission check as startVideo before stopping.
        PermissionUtility.throwIfNotAppropriatePermissions(context, false, true);
        return stopVideoInternal(localVideoStream);
    }

    /**
     * Unmute local microphone.
     * @deprecated This API is deprecated. Use unmuteOutgoingAudio instead.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     * @see #unmuteOutgoingAudio
     */
    @Deprecated
    public CompletableFuture unmute(Context context) {
        // Same path as unmuteOutgoingAudio: the audio permission check, then muteInternal(false).
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteInternal(false);
    }

    /**
     * Unmute incoming audio.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture unmuteIncomingAudio(Context context) {
        // Clears the speaker-side mute through muteSpeakerInternal(false) and leaves the
        // microphone state as it was.
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteSpeakerInternal(false);
    }

    /**
     * Unmute local microphone.
     * Local microphone is unmuted for all remote participants.
     * @param context {@link Context} for checking permissions
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture unmuteOutgoingAudio(Context context) {
        // Same permission check as the other audio operations, then muteInternal(false) on the
        // shared executor.
        PermissionUtility.throwIfNotAppropriatePermissions(context, true, false);
        return muteInternal(false);
    }

    /**
     * Hang up the call with default options.
     * @return {@link java9.util.concurrent.CompletableFuture}
     */
    public CompletableFuture hangUp() {
        // Supplies a default HangUpOptions so native code receives a real options handle rather
        // than 0L.
        return this.hangUp(new HangUpOptions());
    }

    /**
     * Constructor
     * @param handle handle to initialize the object
     * @param fromJni is the constructor being called in a static JNI context
     * @param restoreEventHandlers If true, event handlers will be restored
     */
    public CommonCall(long handle, boolean fromJni, boolean restoreEventHandlers) {
        // The delegating constructor must run first: it stores the handle and registers the object
        // in ProjectedObjectCache. restoreEventHandlers then reads the event cache keyed by that
        // handle and registers each listener with native code again.
        this(handle, fromJni);
        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }
    /**
     * Public entry point for features. The factory's getCallFeatureImpl supplies the Class that
     * the private feature method compares against the known feature classes. A factory whose class
     * matches none of them leads to the CALL_FEATURE_EXTENSION_NOT_FOUND error.
     */
    public <TCallFeature extends CallFeature> TCallFeature feature(CallFeatureFactory<TCallFeature> callFeature) {
        return feature(callFeature.getCallFeatureImpl());
    }
}
