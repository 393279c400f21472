/*
 * Wraps a native outgoing screen share statistics object giving bitrate, frame width and height,
 * frame rate, packet count, stream id and codec name. Each numeric value has a private getter that
 * fills an Out holder, checks the status and unboxes the result. A matching public getter hands
 * that private getter to InternalObjectHelpers as a supplier and returns the boxed Integer or
 * Float it yields. Wrappers enter ProjectedObjectCache in the constructor, getInstance reuses
 * cached ones, and finalize releases the reference.
 */
package com.azure.android.communication.calling;

public final class OutgoingScreenShareStatistics {
    /**
     * A false retain flag means the caller keeps its reference, so addref gives this wrapper its
     * own reference to release in finalize.
     */
    public OutgoingScreenShareStatistics(long handle, boolean retain) {
        this.handle = handle;
        if (!retain) {
            NativeLibrary.sam_outgoing_screen_share_statistics_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    long handle;

    /**
     * When retain is true and a wrapper for this handle is already cached, onCacheHit releases the
     * surplus reference passed in, so only the cached wrapper's own reference remains.
     */
    public static OutgoingScreenShareStatistics getInstance(long handle, boolean retain) {
        if (retain) {
            // Drops the already retained native reference when a cached wrapper is reused.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingScreenShareStatistics, OutgoingScreenShareStatistics.class, true, new ProjectedObjectCacheListener() {
                @Override // com.azure.android.communication.calling.ProjectedObjectCacheListener
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_screen_share_statistics_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.OutgoingScreenShareStatistics, OutgoingScreenShareStatistics.class, false);
    }

    private int getBitrateInBpsInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_bitrate_in_bps_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getFrameHeightInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_frame_height_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    /**
     * Frame rate is the only float value here, which is why its public getter uses
     * extractFloatObject while the others use extractIntegerObject.
     */
    private float getFrameRateInternal() {
        Out<Float> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_frame_rate_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getFrameWidthInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_frame_width_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getPacketCountInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_packet_count_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    private int getStreamIdInternal() {
        Out<Integer> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_stream_id_internal(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    @Override
    public void finalize() {
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Zeroed after release so the wrapper no longer points at the released handle.
        this.handle = 0L;
    }

    public Integer getBitrateInBps() {
        return InternalObjectHelpers.extractIntegerObject(() -> getBitrateInBpsInternal());
    }

    /**
     * The codec name bypasses InternalObjectHelpers and returns the String the native call wrote.
     */
    public String getCodecName() {
        Out<String> out = new Out<>();
        Status status = NativeLibrary.sam_outgoing_screen_share_statistics_get_codec_name(this.handle, out);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return out.value;
    }

    public Integer getFrameHeight() {
        return InternalObjectHelpers.extractIntegerObject(() -> getFrameHeightInternal());
    }

    public Float getFrameRate() {
        return InternalObjectHelpers.extractFloatObject(() -> getFrameRateInternal());
    }

    public Integer getFrameWidth() {
        return InternalObjectHelpers.extractIntegerObject(() -> getFrameWidthInternal());
    }

    public long getHandle() {
        return this.handle;
    }

    public Integer getPacketCount() {
        return InternalObjectHelpers.extractIntegerObject(() -> getPacketCountInternal());
    }

    public Integer getStreamId() {
        // As with the other public numeric getters, the native int is read only when
        // InternalObjectHelpers calls the supplier.
        return InternalObjectHelpers.extractIntegerObject(() -> getStreamIdInternal());
    }
}
