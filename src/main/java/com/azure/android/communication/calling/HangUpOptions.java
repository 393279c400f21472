package com.azure.android.communication.calling;

/**
 * Class to hold options for hang up calls.
 */
public final class HangUpOptions {
    /**
     * Native handle owned by this object. It is set to 0 once finalize has released it.
     */
    long handle;

    static {
        CallClient.loadNativeLibraries();
    }

    /**
     * Create an HangUpOptions object.
     */
    public HangUpOptions() {
        Out<Long> outHandle = new Out<>();
        Status status = NativeLibrary.sam_hang_up_options_create(outHandle);
        // The field is assigned inside the argument list, so the status is checked against the
        // handle that was just created.
        NativeLibraryHelpers.checkStatus(handle = outHandle.value, status);

        // Registering the new object lets a later getInstance for the same handle return this
        // instance instead of a second wrapper.
        ProjectedObjectCache.add(this, handle);
    }
    /**
     * Instantiates an instance of this class and associates it with the particular handle provided.
     */
    public static HangUpOptions getInstance(final long handle, final boolean addRef) {
        if (addRef) {
            /**
             * If the addRef flag is true, then we'll fetch an Object from handle and possibly instantiate it. On a cache hit
             * the additional reference passed to us is released.
             */
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.HangUpOptions, HangUpOptions.class, true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            // On a cache hit, the cached object already owns a reference, so the
                            // extra one passed in is released to keep the count balanced.
                            NativeLibrary.sam_hang_up_options_release(handle);
                        }
                    });
        } else {
            /**
             * Otherwise return an existing Object matching handle (if one exists)
             */
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.HangUpOptions,
                    HangUpOptions.class, false);
        }
    }

    /**
     * Finalize the object.
     */
    @Override
    public void finalize() {
        /**
         * Release the native handle and clear it.
         */
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_hang_up_options_release(handle));
        // Zeroing marks the handle as released. Any later getter or setter would pass 0 to the
        // native library.
        handle = 0x0;
    }


    /**
     * Returns the handle of this object.
     */
    public long getHandle() {
        return handle;
    }

    /**
     * Flag to indicate whether to end the call for all participants
     */
    public boolean isForEveryone() {
        Out<Boolean> outForEveryone = new Out<>();
        NativeLibraryHelpers.checkStatus(this.handle,
                NativeLibrary.sam_hang_up_options_get_for_everyone(this.handle, outForEveryone));

        return outForEveryone.value;
    }

    /**
     * Flag to indicate whether to end the call for all participants
     *
     * @param forEveryone whether to end the call for all participants
     * @return The current HangUpOptions
     */
    public HangUpOptions setForEveryone(boolean forEveryone) {
        NativeLibraryHelpers.checkStatus(this.handle,
                NativeLibrary.sam_hang_up_options_set_for_everyone(this.handle, forEveryone));

        // Returns this so setters can be chained.
        return this;
    }

    /**
     * Constructor intended to be invoked by the corresponding 'getInstance' wrapper.
     */
    public HangUpOptions(long handle, boolean addRef) {
        this.handle = handle;

        // With addRef true, the reference passed in is adopted as it is. Taking another would
        // leave one that finalize, which releases once, never gives back.
        if (!addRef) {
            /**
             * handle was provided without an additional reference. Take one, knowing that
             * this class will call release() during its finalize.
             */
            NativeLibrary.sam_hang_up_options_addref(handle);
        }

        // Registers this wrapper so getInstance returns it for the same handle.
        ProjectedObjectCache.add(this, this.handle);
    }
}
