/*
 * Wraps a native raw outgoing audio properties object. Buffer duration is stored through its own
 * native calls, while channel mode, format and sample rate go through the base class setters. Each
 * setter returns this, and the overrides narrow the return type so a chain such as new
 * RawOutgoingAudioStreamProperties().setFormat(f).setBufferDuration(d) keeps this type. Instances
 * come from the creating constructor, or from getInstance for existing handles.
 */
package com.azure.android.communication.calling;

/** Properties for raw audio stream to be used in call. */
public final class RawOutgoingAudioStreamProperties extends RawAudioStreamProperties {
    public RawOutgoingAudioStreamProperties(){
        // Create makes the native object first, and the wrapper is then marked as its owner.
        super(RawOutgoingAudioStreamProperties.Create(),true);
    }

    public static long Create() {
        Out<Long> outputHandle = new Out<>();
        Status error = NativeLibrary.sam_raw_outgoing_audio_stream_properties_create(outputHandle);
        NativeLibraryHelpers.checkStatus(outputHandle.value, error);

        return outputHandle.value;
    }

    public static RawOutgoingAudioStreamProperties getInstance(long cookie, boolean owned) {
        // Owned wrappers register a listener that releases the native properties for cookie on a
        // cache hit; non-owned ones pass none.
        if (owned) {
            return ProjectedObjectCache.<RawOutgoingAudioStreamProperties>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingAudioStreamProperties,
                    RawOutgoingAudioStreamProperties.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_audio_stream_properties_release(cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawOutgoingAudioStreamProperties>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingAudioStreamProperties,
                    RawOutgoingAudioStreamProperties.class,
                    false);
        }
    }

    public RawOutgoingAudioStreamProperties(long handle, boolean owned) { super(handle, owned); }


    /** Buffer duration for a buffer. */
    public AudioStreamBufferDuration getBufferDuration() {
        Out<AudioStreamBufferDuration> output = new Out<AudioStreamBufferDuration>();
        // The native call writes the enum value straight into the Out holder, which is read after
        // the status check.
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_outgoing_audio_stream_properties_get_buffer_duration(handle, output));
        return output.value;
    }

    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }

    /** Buffer duration for a buffer. */
    public RawOutgoingAudioStreamProperties setBufferDuration(AudioStreamBufferDuration value) {
        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_outgoing_audio_stream_properties_set_buffer_duration(handle, value));
        return this;
    }

    /** Audio stream channel mode. */
    @Override
    public RawOutgoingAudioStreamProperties setChannelMode(AudioStreamChannelMode value) {
        // Storage is left to the base class; this override only narrows the return type for
        // chaining.
        super.setChannelMode(value);
        return this;
    }

    /** Audio stream Format. */
    @Override
    public RawOutgoingAudioStreamProperties setFormat(AudioStreamFormat value) {
        super.setFormat(value);
        return this;
    }

    /* Audio stream sample rate. */
    @Override
    public RawOutgoingAudioStreamProperties setSampleRate(AudioStreamSampleRate value) {
        super.setSampleRate(value);
        return this;
    }
}
