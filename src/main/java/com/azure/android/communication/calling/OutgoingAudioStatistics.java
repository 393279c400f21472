/*
 * Exposes outgoing audio statistics held by a native object: bitrate, jitter, packet count, stream
 * id and codec name. Each numeric value is fetched by a private primitive getter. That getter is
 * handed as a supplier to InternalObjectHelpers, and the public getter returns the boxed Integer
 * or Float the helper yields. The codec name is read directly. Instances are built only from an
 * existing handle, through the constructor or getInstance, and finalize releases the native
 * reference.
 */
package com.azure.android.communication.calling;

public final class OutgoingAudioStatistics {
    /**
     * With retain false the caller's reference is left alone, and addref takes one for this
     * wrapper.
     */
    public OutgoingAudioStatistics(long handle, boolean retain) {
        this.handle = handle;
        if (!retain) {
            NativeLibrary.sam_outgoing_audio_statistics_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    long handle;

    public static OutgoingAudioStatistics getInstance(long handle, boolean retain) {
        if (retain) {
            // Drops the already retained native reference when a cached wrapper is reused.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioStatistics, OutgoingAudioStatistics.class, true, new ProjectedObjectCacheListener() {
                @Override // com.azure.android.communication.calling.ProjectedObjectCacheListener
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_audio_statistics_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingAudioStatistics, OutgoingAudioStatistics.class, false);
    }

    /**
     * Reads the raw value into an Out holder and unboxes it after the status check. It is reached
     * only through the lambda in getBitrateInBps.
     */
    private int getBitrateInBpsInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_statistics_get_bitrate_in_bps_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private float getJitterInMsInternal() {
        Out<Float> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_statistics_get_jitter_in_ms_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getPacketCountInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_statistics_get_packet_count_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getStreamIdInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_statistics_get_stream_id_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    @Override
    public void finalize() {
        Status status = NativeLibrary.sam_outgoing_audio_statistics_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Zeroed after release so the wrapper stops using the released handle.
        this.handle = 0L;
    }

    public Integer getBitrateInBps() {
        // The lambda defers the native read until InternalObjectHelpers invokes it, and the
        // Integer the helper produces is returned unchanged.
        return InternalObjectHelpers.extractIntegerObject(() -> getBitrateInBpsInternal());
    }

    public String getCodecName() {
        Out<String> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_audio_statistics_get_codec_name(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Unlike the numeric values, the codec name skips the helper and is returned as the native
        // call wrote it.
        return out.value;
    }

    public long getHandle() {
        return this.handle;
    }

    public Float getJitterInMs() {
        return InternalObjectHelpers.extractFloatObject(() -> getJitterInMsInternal());
    }

    public Integer getPacketCount() {
        return InternalObjectHelpers.extractIntegerObject(() -> getPacketCountInternal());
    }

    public Integer getStreamId() {
        return InternalObjectHelpers.extractIntegerObject(() -> getStreamIdInternal());
    }
}
