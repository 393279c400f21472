/*
 * Wraps a native outgoing-audio filter object, addressed by a long handle, whose echo
 * cancellation, analog and digital gain control, music mode and noise suppression mode are read
 * and set through NativeLibrary calls. Each call passes the handle with an Out holder or a value,
 * then hands the returned Status and the handle to NativeLibraryHelpers.checkStatus. Every wrapper
 * is registered in ProjectedObjectCache under its handle. getInstance looks there before building
 * a new wrapper, and finalize gives back the one native reference each wrapper owns.
 */
package com.azure.android.communication.calling;

public final class OutgoingAudioFilters {
    /**
     * Adopts an existing native handle. When retain is false the caller keeps its own reference,
     * so addref takes a separate one for this wrapper, which finalize later releases.
     */
    public OutgoingAudioFilters(long handle, boolean retain) {
        this.handle = handle;
        if (!retain) {
            NativeLibrary.sam_outgoing_audio_filters_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    long handle;

    /**
     * The created handle is stored before its status is checked and gets no addref, so the wrapper
     * owns the reference that create returned.
     */
    public OutgoingAudioFilters() {
        Out<Long> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_create(out);
        NativeLibraryHelpers.checkStatus(this.handle = out.value,status);
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * With retain true the handle already carries a reference meant for the wrapper. If a wrapper
     * for the same handle is already cached, the listener releases that extra reference, so the
     * cached wrapper keeps only its own.
     */
    public static OutgoingAudioFilters getInstance(long handle, boolean retain) {
        if (retain) {
            // Drops the already retained native reference when a cached wrapper is reused.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioFilters, OutgoingAudioFilters.class, true, new ProjectedObjectCacheListener() {
                @Override // com.azure.android.communication.calling.ProjectedObjectCacheListener
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_audio_filters_release(handle);
                }
            });
        }
        // No listener is needed here, since the false flag matches the constructor path that takes
        // a reference through addref.
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioFilters, OutgoingAudioFilters.class, false);
    }

    @Override
    public void finalize() {
        Status status = NativeLibrary.sam_outgoing_audio_filters_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Cleared after the release so the wrapper no longer holds a handle it has given back.
        this.handle = 0L;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Getters all follow one pattern: the native call fills the Out holder, the status is checked,
     * and the value is returned, with boxed booleans unboxed.
     */
    public NoiseSuppressionMode getNoiseSuppressionMode() {
        Out<NoiseSuppressionMode> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_get_noise_suppression_mode(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public boolean isAcousticEchoCancellationEnabled() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_get_acoustic_echo_cancellation_enabled(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public boolean isAnalogAutomaticGainControlEnabled() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_get_analog_automatic_gain_control_enabled(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public boolean isDigitalAutomaticGainControlEnabled() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_get_digital_automatic_gain_control_enabled(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public boolean isMusicModeEnabled() {
        Out<Boolean> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_filters_get_music_mode_enabled(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    /**
     * Setters write straight to the native object and return this, so calls chain, for example new
     * OutgoingAudioFilters().setMusicModeEnabled(true).setAcousticEchoCancellationEnabled(false).
     */
    public OutgoingAudioFilters setAcousticEchoCancellationEnabled(boolean enabled) {
        Status status = NativeLibrary.sam_outgoing_audio_filters_set_acoustic_echo_cancellation_enabled(this.handle, enabled);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioFilters setAnalogAutomaticGainControlEnabled(boolean enabled) {
        Status status = NativeLibrary.sam_outgoing_audio_filters_set_analog_automatic_gain_control_enabled(this.handle, enabled);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioFilters setDigitalAutomaticGainControlEnabled(boolean enabled) {
        Status status = NativeLibrary.sam_outgoing_audio_filters_set_digital_automatic_gain_control_enabled(this.handle, enabled);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioFilters setMusicModeEnabled(boolean enabled) {
        Status status = NativeLibrary.sam_outgoing_audio_filters_set_music_mode_enabled(this.handle, enabled);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }

    public OutgoingAudioFilters setNoiseSuppressionMode(NoiseSuppressionMode mode) {
        Status status = NativeLibrary.sam_outgoing_audio_filters_set_noise_suppression_mode(this.handle, mode);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return this;
    }
}
