/*
 * Wraps a native video-constraints object whose one exposed setting is the outgoing video
 * constraints. Getters and setters pass handles to native code and check the returned status, and
 * ProjectedObjectCache maps handles back to wrapper instances.
 */
package com.azure.android.communication.calling;

/**
 * Specifies video constraints to apply to raw video media.
 */
public final class VideoConstraints {
    long handle;

    /**
     * Creates video constraints.
     */
    public VideoConstraints() {
        final Out<Long> handleOut = new Out<Long>();
        final Status status = NativeLibrary.sam_video_constraints_create(handleOut);
        this.handle = handleOut.value;
        NativeLibraryHelpers.checkStatus(handle, status);
        // Cache registration lets getInstance return this instance for the same handle.
        ProjectedObjectCache.add(this, this.handle);
    }

    public static VideoConstraints getInstance(long cookie, boolean transferOwnership) {
        if (transferOwnership) {
            // With ownership transferred, a cache hit releases the caller's reference, so only the
            // cached wrapper keeps one.
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.VideoConstraints, VideoConstraints.class, true, new ProjectedObjectCacheListener() {
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_video_constraints_release(cookie);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.VideoConstraints, VideoConstraints.class, false);
    }

    @Override
    public void finalize() {
        final Status status = NativeLibrary.sam_video_constraints_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Zeroing the handle after release marks the wrapper as no longer owning native state.
        this.handle = 0;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Gets the picture resolution, frame rate, and maximum bandwidth for an outgoing
     * video stream.
     */
    public OutgoingVideoConstraints getOutgoingVideoConstraints() {

        final Out<Long> outgoingVideoConstraintsOut = new Out<Long>();
        final Status status = NativeLibrary.sam_video_constraints_get_outgoing_video_constraints(this.handle, outgoingVideoConstraintsOut);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // A zero handle yields null; otherwise ownership of the returned handle moves to the
        // wrapper.
        return (outgoingVideoConstraintsOut.value != 0) ? OutgoingVideoConstraints.getInstance(outgoingVideoConstraintsOut.value, true) : null;
    }

    /**
     * Sets the picture resolution, frame rate, and maximum bandwidth for an outgoing
     * video stream.
     */
    public VideoConstraints setOutgoingVideoConstraints(OutgoingVideoConstraints value) {
        // A null argument sends handle 0 to native code instead of throwing.
        long outgoingVideoConstraintsHandle = 0;

        if (value != null) {
            outgoingVideoConstraintsHandle = value.getHandle();
        }

        final Status status = NativeLibrary.sam_video_constraints_set_outgoing_video_constraints(this.handle, outgoingVideoConstraintsHandle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // Returns this so setters can be chained.
        return this;
    }

    public VideoConstraints(long handle, boolean addRef) {
        this.handle = handle;
        if (!addRef) {
            // Adds a native reference only when addRef is false; with true the existing reference
            // is taken over.
            NativeLibrary.sam_video_constraints_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
}
