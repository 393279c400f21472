/*
 * Wraps a native accept-call options object behind a Java handle. Create makes the native object,
 * the constructors hand its handle to CallOptions, and getInstance maps a native handle back to a
 * cached Java wrapper. Getters and setters forward to NativeLibrary calls on that handle and pass
 * the returned Status to NativeLibraryHelpers.checkStatus. Setters return this so calls can chain.
 */
package com.azure.android.communication.calling;

/**
 * Additional settings to accept an incoming call.
 */
public final class AcceptCallOptions extends CallOptions  { 

    static {
        CallClient.loadNativeLibraries();
    }

    /**
     * Asks the native library for a new options object through an out parameter and returns its
     * handle after the status check.
     */
    public static long Create() {
            Out<Long> handle = new Out<Long>();

            Status rc = NativeLibrary.sam_accept_call_options_create(handle);

            NativeLibraryHelpers.checkStatus(handle.value, rc);

            return handle.value;
        }

    public AcceptCallOptions() {
        super(Create(), true);
    }

    public static AcceptCallOptions getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            // With addClassCache set, a cache hit releases the native reference that came with
            // cookie, through the shared call options release call.
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AcceptCallOptions, AcceptCallOptions.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_call_options_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AcceptCallOptions, AcceptCallOptions.class, false);
        }
    }

    @Override public long getHandle() {
        return handle;
    }

    /**
     * VideoOptions if call is a video call
     */
    @Deprecated  
    public VideoOptions getVideoOptions() {
        Out<Long> value = new Out<Long>();
        Status error = NativeLibrary.sam_accept_call_options_get_video_options(handle, value);
        NativeLibraryHelpers.checkStatus(handle, error);
        // A handle of 0 means no video options are set, so null is returned instead of a wrapper.
        return value.value != 0 ? VideoOptions.getInstance(value.value, true) : null;
    }

     @Deprecated  
    
    public AcceptCallOptions setVideoOptions(VideoOptions value) {
        // Passing null clears the native video options by sending handle 0.
        Status error = NativeLibrary.sam_accept_call_options_set_video_options(handle, value != null ? value.getHandle() : 0); 
            NativeLibraryHelpers.checkStatus(handle, error);
            return this;
    }

    @Override
    public AcceptCallOptions setIncomingAudioOptions(IncomingAudioOptions audioOptions) {
        // Narrows the return type to AcceptCallOptions so chained calls keep the subclass type.
        super.setIncomingAudioOptions(audioOptions);
        return this;
    }

    @Override
    public AcceptCallOptions setIncomingVideoOptions(IncomingVideoOptions videoOptions) {
        super.setIncomingVideoOptions(videoOptions);
        return this;
    }

    @Override
    public AcceptCallOptions setOutgoingAudioOptions(OutgoingAudioOptions audioOptions) {
        super.setOutgoingAudioOptions(audioOptions);
        return this;
    }

    @Override
    public AcceptCallOptions setOutgoingVideoOptions(OutgoingVideoOptions videoOptions) {
        super.setOutgoingVideoOptions(videoOptions);
        return this;
    }
 

    public AcceptCallOptions(long handle, boolean addRef) {
        super(handle, addRef);
    }

}
