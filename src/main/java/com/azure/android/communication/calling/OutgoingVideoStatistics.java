/*
 * Wraps a native outgoing-video-statistics object and exposes packet count, bitrate, frame width
 * and height, frame rate, stream id and codec name, with no setters. Each numeric value flows from
 * a getXInternal native read through a private xValue method. From there it goes either to a
 * static xOf helper returning a primitive or to a public getter that boxes it through
 * InternalObjectHelpers. Frame rate is the only float: it is widened to double in frameRateValue
 * and narrowed back in getFrameRate. Caching in ProjectedObjectCache and release in finalize
 * follow the same handle rules as the constraints wrapper.
 */
package com.azure.android.communication.calling;

public final class OutgoingVideoStatistics
{
    /**
     * When ownsReference is false, the native count is raised first, so the wrapper always holds
     * one reference for finalize to release; add keeps any live cached entry for this handle.
     */
    public OutgoingVideoStatistics(long handle, boolean ownsReference)
    {
        this.handle = handle;
        if (!ownsReference) {
            NativeLibrary.sam_outgoing_video_statistics_addref(handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * The six static helpers return primitives from a fresh native read and require a non-null
     * argument; frameRateOf alone returns double.
     */
    public static int packetCountOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.packetCountValue();
    }

    public static int bitrateInBpsOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.bitrateInBpsValue();
    }

    public static int frameHeightOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.frameHeightValue();
    }

    public static double frameRateOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.frameRateValue();
    }

    public static int streamIdOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.streamIdValue();
    }

    public static int frameWidthOf(OutgoingVideoStatistics outgoingVideoStatistics)
    {
        return outgoingVideoStatistics.frameWidthValue();
    }

    private int getBitrateInBpsInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_bitrate_in_bps_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getFrameHeightInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_frame_height_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    /**
     * The native frame rate arrives as a Float and is unboxed to float.
     */
    private float getFrameRateInternal() {
        Status status;
        Out<Float> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_frame_rate_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getFrameWidthInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_frame_width_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    public static OutgoingVideoStatistics getInstance(final long cookie, boolean incrementReferenceCount)
    {
        // On a cache hit with incrementReferenceCount true, the listener releases one native
        // reference for cookie, since the cached wrapper already holds its own. A zero cookie
        // yields null.
        return incrementReferenceCount == true ? ProjectedObjectCache.<OutgoingVideoStatistics>getOrCreate(cookie, ModelClass.OutgoingVideoStatistics, OutgoingVideoStatistics.class, true, new ProjectedObjectCacheListener() {                
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_video_statistics_release(cookie);
                }}) :
            ProjectedObjectCache.<OutgoingVideoStatistics>getOrCreate(cookie, ModelClass.OutgoingVideoStatistics, OutgoingVideoStatistics.class, incrementReferenceCount);
    }

    private int getPacketCountInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_packet_count_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getStreamIdInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_stream_id_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    /**
     * Each xValue method forwards to its native read, so repeated calls can return different
     * values if the native object changes.
     */
    private int bitrateInBpsValue() {
        return (this.getBitrateInBpsInternal());}

    private int frameHeightValue() {
        return (this.getFrameHeightInternal());}

    private double frameRateValue() {
        return (this.getFrameRateInternal());}

    private int frameWidthValue() {
        return (this.getFrameWidthInternal());}

    private int packetCountValue() {
        return (this.getPacketCountInternal());}

    private int streamIdValue() {
        return (this.getStreamIdInternal());}

    /**
     * Releases the wrapper's native reference, then zeroes handle.
     */
    @Override
    public void finalize() {
        Status status;
        status = NativeLibrary.sam_outgoing_video_statistics_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        this.handle = 0L;
    }

    public Integer getBitrateInBps()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.bitrateInBpsValue(); return o;});
    }

    /**
     * Returns the codec name exactly as the native call left it in the Out holder, without going
     * through InternalObjectHelpers.
     */
    public String getCodecName()
    {
        Status status;
        Out<String> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_statistics_get_codec_name(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    public Integer getFrameHeight()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.frameHeightValue(); return o;});
    }

    public Float getFrameRate()
    {
        // Narrowing the double back to float is exact, because it was widened from a float: a
        // native 29.97f comes back as 29.97f.
        return InternalObjectHelpers.extractFloatObject(() -> {float o = (float) this.frameRateValue(); return o;});
    }

    public Integer getFrameWidth()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.frameWidthValue(); return o;});
    }

    public long getHandle()
    {
        return this.handle;
    }

    public Integer getPacketCount()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.packetCountValue(); return o;});
    }

    public Integer getStreamId()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.streamIdValue(); return o;});
    }

    /**
     * Native handle, package-private, and 0 after finalize.
     */
    long handle;
}
