/*
 * Wraps a native outgoing-video-constraints object, reached through the long handle, whose maximum
 * width, height, frame rate and bitrate are read and written through NativeLibrary calls. Each
 * wrapper registers in ProjectedObjectCache under its handle, and getInstance hands back the
 * cached wrapper while it is still reachable. Reads go from the boxed public getters or the static
 * xOf helpers through the private xValue methods to the getXInternal native calls. Writes go
 * straight to setXInternal and return this.
 */
package com.azure.android.communication.calling;

public final class OutgoingVideoConstraints
{
    /**
     * Adopts an existing handle. When ownsReference is false, the native count is raised first, so
     * either way the wrapper holds one reference for finalize to release.
     */
    public OutgoingVideoConstraints(long handle, boolean ownsReference)
    {
        this.handle = handle;
        if (!ownsReference) {
            NativeLibrary.sam_outgoing_video_constraints_addref(handle);
        }
        // ProjectedObjectCache.add keeps an existing live entry for the same handle, so only the
        // first reachable wrapper per handle is tracked.
        ProjectedObjectCache.add(this, this.handle);
    }

    /**
     * Like the three static helpers below, this returns a primitive int from a fresh native read;
     * the argument must not be null.
     */
    public static int maxWidthOf(OutgoingVideoConstraints outgoingVideoConstraints)
    {
        return outgoingVideoConstraints.maxWidthValue();
    }

    public static int maxFrameRateOf(OutgoingVideoConstraints outgoingVideoConstraints)
    {
        return outgoingVideoConstraints.maxFrameRateValue();
    }

    public static int maxHeightOf(OutgoingVideoConstraints outgoingVideoConstraints)
    {
        return outgoingVideoConstraints.maxHeightValue();
    }

    public static int maxBitrateOf(OutgoingVideoConstraints outgoingVideoConstraints)
    {
        return outgoingVideoConstraints.maxBitrateValue();
    }
    
    /**
     * The handle filled in by sam_outgoing_video_constraints_create is passed to checkStatus
     * before it is stored. No addref is made here, so the reference from creation is the one
     * finalize releases.
     */
    public OutgoingVideoConstraints()
    {
        long cookie;
        Status status;

        Out<Long> cookieRef = new Out<Long>();
        status = NativeLibrary.sam_outgoing_video_constraints_create(cookieRef);
        cookie = cookieRef.value;
        NativeLibraryHelpers.checkStatus(cookie, status);

        this.handle = cookie;
        ProjectedObjectCache.add(this, this.handle);
    }

    public static OutgoingVideoConstraints getInstance(final long cookie, boolean incrementReferenceCount)
    {
        // With incrementReferenceCount true, a cache hit runs the listener, which releases one
        // native reference for cookie because the cached wrapper already holds its own. With
        // false, a hit releases nothing. A miss builds a new wrapper, and a zero cookie yields
        // null.
        return incrementReferenceCount == true ? ProjectedObjectCache.<OutgoingVideoConstraints>getOrCreate(cookie, ModelClass.OutgoingVideoConstraints, OutgoingVideoConstraints.class, true, new ProjectedObjectCacheListener() {                
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_video_constraints_release(cookie);
                }}) :
            ProjectedObjectCache.<OutgoingVideoConstraints>getOrCreate(cookie, ModelClass.OutgoingVideoConstraints, OutgoingVideoConstraints.class, incrementReferenceCount);
    }

    /**
     * Each native getter writes into an Out holder, and the Integer is unboxed to int on return.
     */
    private int getMaxBitRateInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_constraints_get_max_bit_rate_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getMaxFrameRateInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_constraints_get_max_frame_rate_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getMaxHeightInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_constraints_get_max_height_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    private int getMaxWidthInternal() {
        Status status;
        Out<Integer> value = new Out<>();
        status = NativeLibrary.sam_outgoing_video_constraints_get_max_width_internal(this.handle, value);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return value.value;
    }

    /**
     * The four xValue methods only forward to getXInternal, so every read queries the native
     * object again and nothing is cached on the Java side.
     */
    private int maxBitrateValue() {
        return (this.getMaxBitRateInternal());}

    private int maxFrameRateValue() {
        return (this.getMaxFrameRateInternal());}

    private int maxHeightValue() {
        return (this.getMaxHeightInternal());}

    private int maxWidthValue() {
        return (this.getMaxWidthInternal());}

    /**
     * Writes the limit to the native object and returns this, so calls chain, as in
     * setMaxWidth(1280).setMaxHeight(720).
     */
    private OutgoingVideoConstraints setMaxBitRateInternal(int maxBitRate) {
        Status status;
        status = NativeLibrary.sam_outgoing_video_constraints_set_max_bit_rate_internal(this.handle, maxBitRate);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return this;
    }

    private OutgoingVideoConstraints setMaxFrameRateInternal(int maxFrameRate) {
        Status status;
        status = NativeLibrary.sam_outgoing_video_constraints_set_max_frame_rate_internal(this.handle, maxFrameRate);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return this;
    }

    private OutgoingVideoConstraints setMaxHeightInternal(int maxHeight) {
        Status status;
        status = NativeLibrary.sam_outgoing_video_constraints_set_max_height_internal(this.handle, maxHeight);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return this;
    }

    private OutgoingVideoConstraints setMaxWidthInternal(int maxWidth) {
        Status status;
        status = NativeLibrary.sam_outgoing_video_constraints_set_max_width_internal(this.handle, maxWidth);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return this;
    }

    /**
     * Drops the wrapper's native reference, then zeroes handle.
     */
    @Override
    public void finalize() {
        Status status;
        status = NativeLibrary.sam_outgoing_video_constraints_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        this.handle = 0L;
    }

    public long getHandle()
    {
        return this.handle;
    }

    public Integer getMaxBitrateInBps()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.maxBitrateValue(); return o;});
    }

    public Integer getMaxFrameRate()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.maxFrameRateValue(); return o;});
    }

    public Integer getMaxHeight()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.maxHeightValue(); return o;});
    }

    public Integer getMaxWidth()
    {
        return InternalObjectHelpers.extractIntegerObject(() -> {int o = this.maxWidthValue(); return o;});
    }

    /**
     * The Integer is unboxed to int before the native write, so value must not be null; the same
     * holds for the three setters below.
     */
    public OutgoingVideoConstraints setMaxBitrateInBps(Integer value)
    {
        return this.setMaxBitRateInternal(value);
    }

    public OutgoingVideoConstraints setMaxFrameRate(Integer value)
    {
        return this.setMaxFrameRateInternal(value);
    }

    public OutgoingVideoConstraints setMaxHeight(Integer value)
    {
        return this.setMaxHeightInternal(value);
    }

    public OutgoingVideoConstraints setMaxWidth(Integer value)
    {
        return this.setMaxWidthInternal(value);
    }

    long handle;
}
