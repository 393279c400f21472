/*
 * Deprecated wrapper for a native video-options object built from an array of local video streams.
 * The constructor passes the streams' native handles to native code, and getLocalVideoStreams
 * rebuilds wrappers from the handles that native code returns. Instances are registered in
 * ProjectedObjectCache so each native handle maps back to one wrapper.
 */
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video options that describe the video content that will be sent to remote endpoints in a call.
 */
@Deprecated
public final class VideoOptions {
    static {
        // Native libraries must be loaded before the constructors call into native code.
        CallClient.loadNativeLibraries();
    }

    long handle;

    public VideoOptions(LocalVideoStream[] localVideoStreams) {
        // An empty array or a null first stream raises the
        // INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS error; later elements are not checked here.
        if (localVideoStreams.length == 0 || localVideoStreams[0] == null) {
            throw new CallingCommunicationException(CallingCommunicationErrors.INVALID_LOCAL_VIDEO_STREAM_FOR_VIDEO_OPTIONS);
        }
        long[] localVideoStreamHandles = new long[localVideoStreams.length];
        for (int i = 0; i < localVideoStreams.length; i++) {
            // Handles are copied in array order, so native code receives them in the same order as
            // the streams.
            localVideoStreamHandles[i] = localVideoStreams[i].handle;
        }

        final Out<Long> handleOut = new Out<Long>();
        final Status status = NativeLibrary.sam_video_options_create_local_video_streams(localVideoStreamHandles, localVideoStreams.length, handleOut);
        this.handle = handleOut.value;
        NativeLibraryHelpers.checkStatus(this.handle, status);
        ProjectedObjectCache.add(this, this.handle);
    }

    public static VideoOptions getInstance(long cookie, boolean transferOwnership) {
        if (transferOwnership) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.VideoOptions, VideoOptions.class, true, new ProjectedObjectCacheListener() {
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_video_options_release(cookie);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.VideoOptions, VideoOptions.class, false);
    }

    @Override
    public void finalize() {
        final Status status = NativeLibrary.sam_video_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        this.handle = 0;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Gets the local video streams.
     */
    public List<LocalVideoStream> getLocalVideoStreams() {
        final Out<long[]> localVideoStreamsOut = new Out<long[]>();
        final Out<Integer> localVideoStreamsAllocationSizeOut = new Out<Integer>();
        // Native code fills an array of stream handles.
        final Status status = NativeLibrary.sam_video_options_get_local_video_streams(this.handle, localVideoStreamsOut, localVideoStreamsAllocationSizeOut);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        List<LocalVideoStream> localVideoStreams = new ArrayList<LocalVideoStream>();
        long[] localVideoStreamsRaw = localVideoStreamsOut.value;
        for (int i = 0; i < localVideoStreamsRaw.length; i++) {
            // Each handle is wrapped with ownership transferred, so an already cached wrapper is
            // reused and the extra reference released.
            localVideoStreams.add(LocalVideoStream.getInstance(localVideoStreamsRaw[i], true));
        }
        // The returned list is read-only and reflects the native state at the time of the call.
        return Collections.unmodifiableList(localVideoStreams);
    }

    public VideoOptions(long handle, boolean addRef) {
        this.handle = handle;
        // Adds a native reference only when addRef is false.
        if (!addRef) {
            NativeLibrary.sam_video_options_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
}
