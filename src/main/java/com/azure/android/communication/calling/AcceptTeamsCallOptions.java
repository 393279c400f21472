/*
 * Wraps a native Teams accept-call options object. Create makes the native object, the
 * constructors pass its handle to CallOptions, and getInstance returns a cached Java wrapper for a
 * native handle. It adds no getters of its own. The four setters delegate to CallOptions and
 * return this typed as AcceptTeamsCallOptions, so chains keep the subclass type.
 */
package com.azure.android.communication.calling;

/**
 * Additional settings to accept an incoming Teams call.
 */
public final class AcceptTeamsCallOptions extends CallOptions  { 

    static {
        CallClient.loadNativeLibraries();
    }

    public static long Create() {
            Out<Long> handle = new Out<Long>();

            // The out parameter receives the new native handle, and its status is checked before
            // the handle is returned.
            Status rc = NativeLibrary.sam_accept_teams_call_options_create(handle);

            NativeLibraryHelpers.checkStatus(handle.value, rc);

            return handle.value;
        }

    public AcceptTeamsCallOptions() {
        super(Create(), true);
    }

    public static AcceptTeamsCallOptions getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AcceptTeamsCallOptions, AcceptTeamsCallOptions.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    // On a cache hit, the reference carried by cookie is released with the base
                    // call options release call, not a Teams-specific one.
                    NativeLibrary.sam_call_options_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AcceptTeamsCallOptions, AcceptTeamsCallOptions.class, false);
        }
    }

    @Override public long getHandle() {
        return handle;
    }

    @Override
    public AcceptTeamsCallOptions setIncomingAudioOptions(IncomingAudioOptions audioOptions) {
        super.setIncomingAudioOptions(audioOptions);
        return this;
    }

    @Override
    public AcceptTeamsCallOptions setIncomingVideoOptions(IncomingVideoOptions videoOptions) {
        super.setIncomingVideoOptions(videoOptions);
        return this;
    }

    @Override
    public AcceptTeamsCallOptions setOutgoingAudioOptions(OutgoingAudioOptions audioOptions) {
        super.setOutgoingAudioOptions(audioOptions);
        return this;
    }

    @Override
    public AcceptTeamsCallOptions setOutgoingVideoOptions(OutgoingVideoOptions videoOptions) {
        super.setOutgoingVideoOptions(videoOptions);
        return this;
    }
 

    public AcceptTeamsCallOptions(long handle, boolean addRef) {
        super(handle, addRef);
    }

}
