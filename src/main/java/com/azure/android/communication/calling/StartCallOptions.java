package com.azure.android.communication.calling;

import com.azure.android.communication.common.PhoneNumberIdentifier;

/** Options for a call. */
public final class StartCallOptions extends CallOptions {

    static {
        // Native libraries are loaded when the class initializes, before any constructor or static
        // Create can call into them.
        CallClient.loadNativeLibraries();
    }

    /** Constructs an instance of a StartCallOptions. */
    public StartCallOptions() {
        // Create runs before the base constructor, and the resulting handle is passed with
        // cleanCache true.
        super(Create(), true);
    }

    /**
     * Creates an instance with the given member variables.
     *
     * @return long - Handle to the native object.
     */
    public static long Create() {
        Out<Long> _handle = new Out<Long>();
        Status status = NativeLibrary.sam_start_call_options_create(_handle);
        NativeLibraryHelpers.checkStatus(_handle.value, status);

        return _handle.value;
    }

    /**
     * The alternate caller ID is stored natively as a raw string; the public accessors convert it
     * to and from PhoneNumberIdentifier.
     */
    private String getAlternateId() {
        Out<String> _alternateId = new Out<String>();
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_get_alternate_id(this.handle, _alternateId));
        return _alternateId.value;
    }

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return StartCallOptions instance.
     */
    public static StartCallOptions getInstance(long handle, boolean cleanParentCache) {
        if (cleanParentCache) {
            // When the handle is already cached, the native reference passed in is released
            // through the shared call-options release.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartCallOptions, StartCallOptions.class, true, new ProjectedObjectCacheListener() {
                public void onCacheHit() {
                    NativeLibrary.sam_call_options_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartCallOptions, StartCallOptions.class, false);
    }

    private StartCallOptions setAlternateId(String alternateId) {
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_set_alternate_id(this.handle, alternateId));
        return this;
    }

    /**
     * The phone number that is used as the alternate caller ID for the call.
     *
     * @return - PhoneNumberIdentifier
     */
    public PhoneNumberIdentifier getAlternateCallerId() {
        // The cast throws ClassCastException if the stored ID does not parse to a phone number
        // identifier.
        return (PhoneNumberIdentifier) IdentifierHelpers.from(this.getAlternateId());
    }

    /**
     * The audio options to enable or disable the speaker at the time of call setup.
     *
     * @return - AudioOptions
     * @deprecated Please use IncomingAudioOptions and OutgoingAudioOptions instead.
     */
    @Deprecated
    public AudioOptions getAudioOptions() {
        Out<Long> _audioOptions = new Out<Long>();
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_get_audio_options(this.handle, _audioOptions));
        // A handle of 0 means no options are set and yields null; otherwise the wrapper is fetched
        // with cleanParentCache true.
        return (_audioOptions.value != 0) ? AudioOptions.getInstance(_audioOptions.value, true) : null;
    }

    public long getHandle() {
        return handle;
    }

    /**
     * The video options to enable or disable the video at the time of call setup.
     *
     * @return - VideoOptions
     * @deprecated Please use IncomingVideoOptions and OutgoingVideoOptions instead.
     */
    @Deprecated
    public VideoOptions getVideoOptions() {
        Out<Long> _videoOptions = new Out<Long>();
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_get_video_options(this.handle, _videoOptions));
        return (_videoOptions.value != 0) ? VideoOptions.getInstance(_videoOptions.value, true) : null;
    }

    /**
     * The phone number that is used as the alternate caller ID for the call.
     *
     * @param alternateCallerId PhoneNumberIdentifier
     * @return - StartCallOptions to support method chaining
     */
    public StartCallOptions setAlternateCallerId(PhoneNumberIdentifier alternateCallerId) {
        // The identifier is stored in its MRI string form.
        this.setAlternateId(IdentifierHelpers.toMRI(alternateCallerId));
        return this;
    }

    /**
     * The audio options to be used at the time of call setup. Passing null clears them.
     *
     * @param audioOptions AudioOptions
     * @return - StartCallOptions to support method chaining
     * @deprecated Please use IncomingAudioOptions and OutgoingAudioOptions instead.
     */
    @Deprecated
    public StartCallOptions setAudioOptions(AudioOptions audioOptions) {
        // Null is sent to native code as handle 0, which clears the stored audio options.
        long _audioOptions = (audioOptions != null) ? audioOptions.getHandle() : 0;
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_set_audio_options(this.handle, _audioOptions));
        return this;
    }

    /**
     * The video options to be used at the time of call setup. Passing null clears them.
     *
     * @param videoOptions VideoOptions
     * @return - StartCallOptions to support method chaining
     * @deprecated Please use IncomingVideoOptions and OutgoingVideoOptions instead.
     */
    @Deprecated
    public StartCallOptions setVideoOptions(VideoOptions videoOptions) {
        // Null is sent as handle 0, clearing the video options.
        long _videoOptions = (videoOptions != null) ? videoOptions.getHandle() : 0;
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_call_options_set_video_options(this.handle, _videoOptions));
        return this;
    }

    /**
     * Set incoming call audio stream options.
     * @param incomingAudioOptions - IncomingAudioOptions.
     * @return - StartCallOptions to support method chaining
     */
    public StartCallOptions setIncomingAudioOptions(IncomingAudioOptions incomingAudioOptions) {
        // Behaviour comes from CallOptions; this override only narrows the return type so chained
        // calls keep StartCallOptions.
        super.setIncomingAudioOptions(incomingAudioOptions);
        return this;
    }

    /**
     * Sets incoming call video stream options.
     * @param incomingVideoOptions - IncomingVideoOptions.
     * @return - StartCallOptions to support method chaining
     */
    public StartCallOptions setIncomingVideoOptions(IncomingVideoOptions incomingVideoOptions) {
        super.setIncomingVideoOptions(incomingVideoOptions);
        return this;
    }

    /**
     * Sets outgoing audio options.
     * @param outgoingAudioOptions - OutgoingAudioOptions.
     * @return - StartCallOptions to support method chaining
     */
    public StartCallOptions setOutgoingAudioOptions(OutgoingAudioOptions outgoingAudioOptions) {
        super.setOutgoingAudioOptions(outgoingAudioOptions);
        return this;
    }

    /**
     * Sets outgoing video options.
     * @param outgoingVideoOptions - OutgoingVideoOptions
     * @return - StartCallOptions to support method chaining
     */
    public StartCallOptions setOutgoingVideoOptions(OutgoingVideoOptions outgoingVideoOptions) {
        super.setOutgoingVideoOptions(outgoingVideoOptions);
        return this;
    }
    public StartCallOptions(long handle, boolean cleanCache) {
        super(handle, cleanCache);
    }
}
