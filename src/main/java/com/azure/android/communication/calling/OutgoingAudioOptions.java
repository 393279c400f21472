/*
 * Wraps a native outgoing-audio options object that holds a mute flag, a communication audio mode
 * flag, a filter set and an audio stream, each read and written by handle through NativeLibrary
 * with its Status checked. Linked objects cross the boundary as handles. Getters turn a handle
 * into a wrapper, or into null for 0, and setters turn a wrapper into its handle, or into 0 for
 * null. getInstance looks wrappers up in ProjectedObjectCache, and finalize releases the one
 * reference each wrapper holds.
 */
package com.azure.android.communication.calling;

public final class OutgoingAudioOptions {
    /**
     * When retain is false, this wrapper takes its own reference through addref instead of
     * adopting the caller's.
     */
    public OutgoingAudioOptions(long handle, boolean retain) {
        this.handle = handle;
        if (!retain) {
            NativeLibrary.sam_outgoing_audio_options_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    static {
        // Runs when the class is initialized, so the native libraries are loaded before any
        // NativeLibrary call in this class.
        CallClient.loadNativeLibraries();
    }

    long handle;

    /**
     * The reference returned by create is owned by the new wrapper without an addref and is
     * released once in finalize.
     */
    public OutgoingAudioOptions() {
        Out<Long> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_options_create(out);
        NativeLibraryHelpers.checkStatus(this.handle = out.value, status);
        ProjectedObjectCache.add(this, this.handle);
    }

    public static OutgoingAudioOptions getInstance(long handle, boolean retain) {
        if (retain) {
            // Drops the already retained native reference when a cached wrapper is reused.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioOptions, OutgoingAudioOptions.class, true, new ProjectedObjectCacheListener() {
                @Override // com.azure.android.communication.calling.ProjectedObjectCacheListener
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_audio_options_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioOptions, OutgoingAudioOptions.class, false);
    }

    @Override
    public void finalize() {
        Status status = NativeLibrary.sam_outgoing_audio_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Zeroed after release so later calls no longer pass the released handle.
        this.handle = 0L;
    }

    public OutgoingAudioFilters getFilters() {
        Out<Long> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_options_get_filters(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // A handle of 0 yields null. Otherwise, retain true lets the wrapper adopt the getter's
        // reference, and the cache-hit listener drops that reference if a wrapper already exists.
        return (out.value != 0L ? OutgoingAudioFilters.getInstance(out.value, true) : null);
    }

    public long getHandle() {
        return this.handle;
    }

    public OutgoingAudioStream getStream() {
        Out<Long> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_options_get_stream(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Follows the same 0-to-null rule. The stream wrapper comes from Factories with its
        // reference marked as already retained.
        return (out.value != 0L ? Factories.OutgoingAudioStreamFactory(out.value, true) : null);
    }

    public boolean isCommunicationAudioModeEnabled() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_options_get_communication_audio_mode_enabled(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public boolean isMuted() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_options_get_muted(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public OutgoingAudioOptions setCommunicationAudioModeEnabled(boolean value) {
        Status status = NativeLibrary.sam_outgoing_audio_options_set_communication_audio_mode_enabled(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioOptions setFilters(OutgoingAudioFilters value) {
        // Passing null sends handle 0, the same value getFilters maps back to null.
        Status status = NativeLibrary.sam_outgoing_audio_options_set_filters(this.handle, (value != null ? value.getHandle() : 0L));
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioOptions setMuted(boolean value) {
        Status status = NativeLibrary.sam_outgoing_audio_options_set_muted(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioOptions setStream(OutgoingAudioStream value) {
        // Null is sent as handle 0, mirroring getStream.
        Status status = NativeLibrary.sam_outgoing_audio_options_set_stream(this.handle, (value != null ? value.getHandle() : 0L));
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }
}
