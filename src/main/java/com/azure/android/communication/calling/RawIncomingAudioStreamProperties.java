package com.azure.android.communication.calling;

/**
 * Holds channel mode, PCM format and sample rate for an incoming raw audio stream in a native
 * object reached by handle. The setters defer to the base class and only narrow the return type,
 * so chained calls keep this type. Instances are created fresh through Create or resolved through
 * ProjectedObjectCache.
 */
public final class RawIncomingAudioStreamProperties extends RawAudioStreamProperties {
    /**
     * Creates the native properties object and returns its handle after checking the status.
     */
    public static long Create() {
        Out<Long> handle = new Out<Long>();
        Status status = NativeLibrary.sam_raw_incoming_audio_stream_properties_create(handle);
        NativeLibraryHelpers.checkStatus(handle.value, status);
        return handle.value;
    }

    public RawIncomingAudioStreamProperties() {
        super(Create(), true);
    }

    /**
     * On a cache hit with doAddRef true, one native reference is released through the base
     * properties release.
     */
    public static RawIncomingAudioStreamProperties getInstance(long handle, boolean doAddRef) {
        RawIncomingAudioStreamProperties instance;
        if (doAddRef) {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStreamProperties,
                    RawIncomingAudioStreamProperties.class, true, new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_audio_stream_properties_release(handle);
                        }
                    });
        } else {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStreamProperties,
                    RawIncomingAudioStreamProperties.class, false);
        }

        return instance;
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * The channel mode.
     *
     * @param channelMode The channelMode.
     * @return Reference to this model.
     */
    @Override
    public RawIncomingAudioStreamProperties setChannelMode(AudioStreamChannelMode channelMode) {
        // The base class stores the value. This override only returns this as the narrower type so
        // chained calls keep it.
        super.setChannelMode(channelMode);
        return this;
    }

    /**
     * The PCM format.
     *
     * @param format The format.
     * @return Reference to this model.
     */
    @Override
    public RawIncomingAudioStreamProperties setFormat(AudioStreamFormat format) {
        super.setFormat(format);
        return this;
    }

    /**
     * The sample rate.
     *
     * @param sampleRate The sampleRate.
     * @return Reference to this model.
     */
    @Override
    public RawIncomingAudioStreamProperties setSampleRate(AudioStreamSampleRate sampleRate) {
        super.setSampleRate(sampleRate);
        return this;
    }

    public RawIncomingAudioStreamProperties(long handle, boolean doAddRef) {
        super(handle, doAddRef);
    }

}
