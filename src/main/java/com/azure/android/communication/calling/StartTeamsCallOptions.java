package com.azure.android.communication.calling;

/** Options for a Teams call. */
public final class StartTeamsCallOptions extends CallOptions {

    static {
        // Native libraries are loaded when the class initializes, before Create can call into
        // them.
        CallClient.loadNativeLibraries();
    }

    /** Constructs an instance of the StartTeamsCallOptions.*/
    public StartTeamsCallOptions() {
        // The native Teams options object is created before the base constructor, and it owns the
        // handle with cleanCache true.
        super(Create(), true);
    }

    /**
     * Creates an instance with the given member variables.
     *
     * @return long - Handle to the native object.
     */
    public static long Create() {
        Out<Long> _handle = new Out<Long>();
        Status status = NativeLibrary.sam_start_teams_call_options_create(_handle);
        NativeLibraryHelpers.checkStatus(_handle.value, status);

        return _handle.value;
    }

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return StartTeamsCallOptions instance.
     */
    public static StartTeamsCallOptions getInstance(long handle, boolean cleanParentCache) {
        if (cleanParentCache) {
            // The shared call-options release frees the duplicate reference when a wrapper for
            // this handle is already cached.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartTeamsCallOptions, StartTeamsCallOptions.class, true, new ProjectedObjectCacheListener() {
                public void onCacheHit() {
                    NativeLibrary.sam_call_options_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.StartTeamsCallOptions, StartTeamsCallOptions.class, false);
    }

    public long getHandle() {
        return handle;
    }

    /**
     * Set incoming call audio stream options.
     * @param incomingAudioOptions - IncomingAudioOptions.
     * @return - StartTeamsCallOptions to support method chaining
     */
    public StartTeamsCallOptions setIncomingAudioOptions(IncomingAudioOptions incomingAudioOptions) {
        // These setters delegate to CallOptions and only narrow the return type, so chained calls
        // keep StartTeamsCallOptions.
        super.setIncomingAudioOptions(incomingAudioOptions);
        return this;
    }

    /**
     * Sets incoming call video stream options.
     * @param incomingVideoOptions - IncomingVideoOptions.
     * @return - StartTeamsCallOptions to support method chaining
     */
    public StartTeamsCallOptions setIncomingVideoOptions(IncomingVideoOptions incomingVideoOptions) {
        super.setIncomingVideoOptions(incomingVideoOptions);
        return this;
    }

    /**
     * Sets outgoing audio options.
     * @param outgoingAudioOptions - OutgoingAudioOptions.
     * @return - StartTeamsCallOptions to support method chaining
     */
    public StartTeamsCallOptions setOutgoingAudioOptions(OutgoingAudioOptions outgoingAudioOptions) {
        super.setOutgoingAudioOptions(outgoingAudioOptions);
        return this;
    }

    /**
     * Sets outgoing video options.
     * @param outgoingVideoOptions - OutgoingVideoOptions
     * @return - StartTeamsCallOptions to support method chaining
     */
    public StartTeamsCallOptions setOutgoingVideoOptions(OutgoingVideoOptions outgoingVideoOptions) {
        super.setOutgoingVideoOptions(outgoingVideoOptions);
        return this;
    }

    /**
     * Used by the object cache to wrap an existing native handle.
     */
    public StartTeamsCallOptions(long handle, boolean cleanCache) {
        super(handle, cleanCache);
    }
}
