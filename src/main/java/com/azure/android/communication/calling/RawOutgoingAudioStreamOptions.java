/*
 * Wraps a native raw outgoing audio stream options object behind a long handle. The no-argument
 * constructor creates the native object through Create and passes its handle to the base class as
 * owned, while getInstance wraps an existing handle through ProjectedObjectCache. Properties are
 * read and written natively: getProperties wraps the returned handle as a
 * RawOutgoingAudioStreamProperties, and setProperties passes that object's handle back.
 */
package com.azure.android.communication.calling;

/** The raw audio stream options. */
public final class RawOutgoingAudioStreamOptions extends RawAudioStreamOptions {
    /**
     * Instantiates RawOutgoingAudioStreamOptions object.
     *
     */
    public RawOutgoingAudioStreamOptions()
    {
       // Create runs before the base constructor, so the native object exists before the wrapper
       // does; true marks this wrapper as its owner.
       super(RawOutgoingAudioStreamOptions.Create(),true);
    }

    public static long Create() {
        Out<Long> outputHandle = new Out<>();
        Status error = NativeLibrary.sam_raw_outgoing_audio_stream_options_create(outputHandle);
        NativeLibraryHelpers.checkStatus(outputHandle.value, error);

        return outputHandle.value;
    }

    public static RawOutgoingAudioStreamOptions getInstance(long cookie, boolean owned) {
        // Only the owned branch registers a listener, which releases the native options object for
        // cookie on a cache hit; the other branch releases nothing.
        if (owned) {
            return ProjectedObjectCache.<RawOutgoingAudioStreamOptions>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingAudioStreamOptions,
                    RawOutgoingAudioStreamOptions.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_audio_stream_options_release(cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawOutgoingAudioStreamOptions>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingAudioStreamOptions,
                    RawOutgoingAudioStreamOptions.class,
                    false);
        }
    }

    public RawOutgoingAudioStreamOptions(long handle, boolean owned) { super(handle, owned); }


    /** The unique handle for this object. */
    @Override
    public long getHandle() {
        return handle;
    }

    /** Raw audio stream properties. */
    public RawOutgoingAudioStreamProperties getProperties() {
        Out<Long> outputHandle = new Out<>();

        Status error =
                NativeLibrary.sam_raw_outgoing_audio_stream_options_get_properties(
                        handle, outputHandle);
        NativeLibraryHelpers.checkStatus(handle, error);

        RawOutgoingAudioStreamProperties ret = null;
        // A zero handle means there is no properties object, so null is returned; otherwise the
        // new wrapper owns the returned handle.
        if (outputHandle.value != 0) {
            ret = RawOutgoingAudioStreamProperties.getInstance(outputHandle.value, true);
        }

        return ret;
    }

    /** Raw audio stream properties. */
    public RawOutgoingAudioStreamOptions setProperties(RawOutgoingAudioStreamProperties properties) {
        long propertiesHandle = 0L;
        // A null argument is sent natively as handle 0L, and the method returns this so calls can
        // be chained.
        if (properties != null) {
            propertiesHandle = properties.getHandle();
        }

        NativeLibraryHelpers.checkStatus(
                handle,
                NativeLibrary.sam_raw_outgoing_audio_stream_options_set_properties(
                        handle, propertiesHandle));
        return this;
    }
}
