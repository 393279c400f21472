/*
 * Holds options for an incoming raw audio stream in a native object, reached by handle, whose main
 * content is a properties object. RawIncomingAudioStream.Create reads this object's handle.
 * getProperties wraps the native properties handle through the cache, and setProperties passes a
 * properties handle to native code.
 */
package com.azure.android.communication.calling;

public final class RawIncomingAudioStreamOptions extends RawAudioStreamOptions {
    /**
     * Creates the native options and returns the handle after checking the status.
     */
    public static long Create() {
        Out<Long> handle = new Out<Long>();
        Status status = NativeLibrary.sam_raw_incoming_audio_stream_options_create(handle);
        NativeLibraryHelpers.checkStatus(handle.value, status);
        return handle.value;
    }

    public RawIncomingAudioStreamOptions() {
        super(Create(), true);
    }

    /**
     * On a cache hit with doAddRef true, one native reference on the options is released.
     */
    public static RawIncomingAudioStreamOptions getInstance(long handle, boolean doAddRef) {
        RawIncomingAudioStreamOptions instance;
        if (doAddRef) {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStreamOptions,
                    RawIncomingAudioStreamOptions.class, true, new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_audio_stream_options_release(handle);
                        }
                    });
        } else {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RawIncomingAudioStreamOptions,
                    RawIncomingAudioStreamOptions.class, false);
        }

        return instance;
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * Properties.
     *
     * @return The properties.
     */
    public RawIncomingAudioStreamProperties getProperties() {
        // A zero properties handle returns null. Any other handle is wrapped with doAddRef true
        // through the cache.
        Out<Long> value = new Out<Long>();
        NativeLibraryHelpers.checkStatus(this.handle,
                NativeLibrary.sam_raw_incoming_audio_stream_options_get_properties(this.handle, value));

        if (value.value != 0) {
            return RawIncomingAudioStreamProperties.getInstance(value.value, true);
        }

        return null;
    }

    /**
     * Properties.
     *
     * @param properties The properties.
     * @return Reference to this model.
     */
    public RawIncomingAudioStreamOptions setProperties(RawIncomingAudioStreamProperties properties) {
        // Null properties are sent as handle 0.
        long propertiesHandle = 0;
        if (properties != null) {
            propertiesHandle = properties.getHandle();
        }

        NativeLibraryHelpers.checkStatus(this.handle,
                NativeLibrary.sam_raw_incoming_audio_stream_options_set_properties(this.handle, propertiesHandle));

        return this;
    }

    public RawIncomingAudioStreamOptions(long handle, boolean doAddRef) {
        super(handle, doAddRef);
    }

}
