/*
 * Holds a native raw outgoing video stream options object directly by handle rather than through a
 * base class. Each wrapper is registered in ProjectedObjectCache, and finalize releases the native
 * reference. Video formats cross the native boundary as arrays of handles: setFormats copies the
 * list into an array, setFormatsInternal sends each format's handle, and getFormats wraps each
 * returned handle as an owned VideoStreamFormat. The static initializer loads the native libraries
 * when the class is initialized, before any of these calls run.
 */
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The Raw video stream options. */
public final class RawOutgoingVideoStreamOptions {
    long handle;

    public static RawOutgoingVideoStreamOptions getInstance(long cookie, boolean owned) {
        if (owned) {
            return ProjectedObjectCache.<RawOutgoingVideoStreamOptions>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingVideoStreamOptions,
                    RawOutgoingVideoStreamOptions.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_raw_outgoing_video_stream_options_release(cookie);
                        }
                    });
        } else {
            return ProjectedObjectCache.<RawOutgoingVideoStreamOptions>getOrCreate(
                    cookie,
                    ModelClass.RawOutgoingVideoStreamOptions,
                    RawOutgoingVideoStreamOptions.class,
                    false);
        }
    }
    public RawOutgoingVideoStreamOptions(long handle, boolean owned)
    {
        this.handle = handle;
        // A borrowed handle gets its own native reference here, so the release in finalize
        // balances it; an owned handle is adopted without one.
        if (!owned) {
            NativeLibrary.sam_raw_outgoing_video_stream_options_addref(this.handle);
        }

        ProjectedObjectCache.add(this, this.handle);
    }
    public RawOutgoingVideoStreamOptions()
    {
        Out<Long> outputHandle = new Out<>();
        Status error = NativeLibrary.sam_raw_outgoing_video_stream_options_create(outputHandle);
        // The handle is stored before the status check, so the check sees the created value.
        this.handle = outputHandle.value;
        NativeLibraryHelpers.checkStatus(handle, error);
        ProjectedObjectCache.add(this, handle);
    }

    private void setFormatsInternal(VideoStreamFormat[] formats)
    {
        long []long_formats = new long[formats.length];
        for (int i = 0; i < formats.length; i += 1) {
            // Each element must be non-null because its handle field is read; for two formats this
            // builds [h0, h1] and passes a count of 2.
            long_formats[i] = formats [i].handle;
        }

        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_outgoing_video_stream_options_set_formats_internal(handle, long_formats , formats.length));
    }

    @Override
    public void finalize() {
            NativeLibraryHelpers.checkStatus(
            handle, NativeLibrary.sam_raw_outgoing_video_stream_options_release(this.handle));
            handle = 0;
    }

    public List<VideoStreamFormat> getFormats()
    {
        Out<long[]> outputHandle = new Out<long[]>();
        Out<Integer> output = new Out<Integer>();
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raw_outgoing_video_stream_options_get_formats(handle, outputHandle, output));

        ArrayList<VideoStreamFormat> listData = new ArrayList<>();
        long[] localList = outputHandle.value;
        // The loop follows the returned array's length; the count written to output is not read.
        for (int i = 0; i < localList.length; i++) {
            listData.add(VideoStreamFormat.getInstance(localList[i], true));
        }
        return Collections.unmodifiableList(listData);
    }

    public long getHandle() {
         return handle; 
    }

    public void setFormats(List<VideoStreamFormat> list)
    {
        VideoStreamFormat[] videoStreamformats = new VideoStreamFormat[list.size()];
        for (int i = 0; i < list.size(); i++) {
           videoStreamformats[i] = list.get(i);
        }
        setFormatsInternal(videoStreamformats);
    }
   
    static {
        CallClient.loadNativeLibraries();
    }
}
