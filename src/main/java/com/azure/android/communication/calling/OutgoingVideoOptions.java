/*
 * Wraps a native outgoing-video-options object that holds one constraints object and a list of
 * outgoing video streams, each crossing the boundary as a native handle. Reads turn the returned
 * handles back into wrappers through OutgoingVideoConstraints.getInstance and Factories. Writes
 * send the wrappers' handles down and return this for chaining. The object registers in
 * ProjectedObjectCache and releases its native reference in finalize.
 */
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OutgoingVideoOptions
{
    static {
        CallClient.loadNativeLibraries();
    }

    /**
     * When ownsReference is false, the native count is raised first, so the wrapper always holds
     * one reference for finalize to release.
     */
    public OutgoingVideoOptions(long handle, boolean ownsReference)
    {
        this.handle = handle;
        if (!ownsReference) {
            NativeLibrary.sam_outgoing_video_options_addref(handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

    public OutgoingVideoOptions()
    {
        long cookie;
        Status status;

        Out<Long> cookieRef = new Out<Long>();
        status = NativeLibrary.sam_outgoing_video_options_create(cookieRef);
        cookie = cookieRef.value;
        NativeLibraryHelpers.checkStatus(cookie, status);

        this.handle = cookie;
        ProjectedObjectCache.add(this, this.handle);
    }

    public static OutgoingVideoOptions getInstance(final long cookie, boolean incrementReferenceCount)
    {
        return incrementReferenceCount == true ? ProjectedObjectCache.<OutgoingVideoOptions>getOrCreate(cookie, ModelClass.OutgoingVideoOptions, OutgoingVideoOptions.class, true, new ProjectedObjectCacheListener() {                
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_outgoing_video_options_release(cookie);
                }}) :
            ProjectedObjectCache.<OutgoingVideoOptions>getOrCreate(cookie, ModelClass.OutgoingVideoOptions, OutgoingVideoOptions.class, incrementReferenceCount);
    }

    /**
     * Sends the streams as an array of their handles plus its length. Every element must be
     * non-null, because its handle field is read directly.
     */
    private void setOutgoingVideoStreamsInternal(OutgoingVideoStream[] outgoingVideoStreams) {
        Status status;
        long[] outgoingVideoStreamCookies = new long[outgoingVideoStreams.length];
        for (int i = 0; i < outgoingVideoStreams.length; i++)
        {
            outgoingVideoStreamCookies[i] = outgoingVideoStreams[i].handle;
        }
        status = NativeLibrary.sam_outgoing_video_options_set_outgoing_video_streams_internal(this.handle, outgoingVideoStreamCookies, outgoingVideoStreams.length);
        NativeLibraryHelpers.checkStatus(this.handle, status);

    }

    @Override
    public void finalize() {
        Status status;
        status = NativeLibrary.sam_outgoing_video_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        this.handle = 0L;
    }

    public OutgoingVideoConstraints getConstraints()
    {
        Status status;
        Out<Long> constraints = new Out<>();
        status = NativeLibrary.sam_outgoing_video_options_get_constraints(this.handle, constraints);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        // A zero handle means no constraints object and yields null. Otherwise getInstance(…,
        // true) releases the extra native reference if a wrapper is already cached.
        if (constraints.value != 0L)
        {
            return OutgoingVideoConstraints.getInstance(constraints.value, true);
        }
        else
        {
            return null;
        }
    }

    public long getHandle()
    {
        return this.handle;
    }

    public List<OutgoingVideoStream> getStreams()
    {
        Status status;
        Out<long[]> outgoingVideoStreams = new Out<>();        
        Out<Integer> length = new Out<>();
        status = NativeLibrary.sam_outgoing_video_options_get_streams(this.handle, outgoingVideoStreams, length);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        ArrayList<OutgoingVideoStream> outgoingVideoStreamsList = new ArrayList<>();
        // Each returned handle becomes a wrapper via Factories.OutgoingVideoStreamFactory with
        // true. The list handed back cannot be modified, so changes go through
        // setOutgoingVideoStreams.
        for (int i = 0; i < outgoingVideoStreams.value.length; i++)
        {
            outgoingVideoStreamsList.add(Factories.OutgoingVideoStreamFactory(outgoingVideoStreams.value[i], true));
        }
        return Collections.unmodifiableList(outgoingVideoStreamsList);
    }

    public OutgoingVideoOptions setConstraints(OutgoingVideoConstraints value)
    {
        // A null value sends handle 0L instead of a constraints handle.
        long constraints = 0L;
        Status status;
        if (value != null) {
            constraints = value.getHandle();
        }
        status = NativeLibrary.sam_outgoing_video_options_set_constraints(this.handle, constraints);
        NativeLibraryHelpers.checkStatus(this.handle, status);

        return this;
    }

    public OutgoingVideoOptions setOutgoingVideoStreams(Iterable<OutgoingVideoStream> value)
    {
        // Copies the Iterable into a list so the array can be sized; an empty Iterable sends a
        // zero-length array with count 0, while a null value fails in the for-each.
        ArrayList<OutgoingVideoStream> list = new ArrayList<OutgoingVideoStream>();
        for (final OutgoingVideoStream item : value) {
            list.add(item);
        }
        setOutgoingVideoStreamsInternal((OutgoingVideoStream[])list.toArray(new OutgoingVideoStream[list.size()]));

        return this;
    }

    long handle;
}
