package com.azure.android.communication.calling;

/** Options for starting captions. */
public final class StartCaptionsOptions {

    static {
        CallClient.loadNativeLibraries();
    }

    /**
     * Set to 0 by finalize after the native release.
     */
    long handle;

    /** Constructs an instance of a StartCaptionsOptions. */
    public StartCaptionsOptions() {
        Out<Long> _handle = new Out<Long>();
        Status status = NativeLibrary.sam_start_captions_options_create(_handle);
        NativeLibraryHelpers.checkStatus(_handle.value, status);
        this.handle = _handle.value;

        // The cache registration lets getInstance on this handle return this wrapper instead of
        // creating another.
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return StartCaptionsOptions instance.
     */
    public static StartCaptionsOptions getInstance(long handle, boolean cleanParentCache) {
        if (cleanParentCache) {
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartCaptionsOptions, StartCaptionsOptions.class, true, new ProjectedObjectCacheListener() {
                public void onCacheHit() {
                    // On a cache hit, the reference handed to this lookup is released because the
                    // cached wrapper already holds one.
                    NativeLibrary.sam_start_captions_options_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartCaptionsOptions, StartCaptionsOptions.class, false);
    }

    /** Release the underlying resources of the object. */
    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    @Override
    public void finalize() {
        // Each wrapper releases its native reference once, when it is finalized.
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_captions_options_release(this.handle));
        this.handle = 0;
    }

    public long getHandle() {
        return handle;
    }

    public String getSpokenLanguage() {
        Out<String> spoken_language = new Out<String>();
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_captions_options_get_spoken_language(this.handle, spoken_language));

        return spoken_language.value;
    }

    /**
     * Set the spoken language.
     *
     * @param spoken_language  the spoken language
     * @return - StartCaptionsOptions to support method chaining
     */
    public StartCaptionsOptions setSpokenLanguage(String spoken_language) {
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_start_captions_options_set_spoken_language(this.handle, spoken_language));

        return this;
    }
    public StartCaptionsOptions(long handle, boolean cleanCache) {
        this.handle = handle;
        // With cleanCache false, the wrapper takes its own reference so that finalize's release
        // stays balanced; with true, it adopts the caller's reference.
        if (!cleanCache) {
            NativeLibrary.sam_start_captions_options_addref(handle);
        }

        ProjectedObjectCache.add(this, this.handle);
    }

}
