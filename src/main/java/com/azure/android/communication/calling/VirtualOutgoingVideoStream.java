/*
 * Wraps a native virtual outgoing video stream behind a long handle. The public constructor builds
 * the native object through Create and hands the handle to the superclass, while the other
 * constructors wrap an existing handle. Listeners are kept in per-event lists and also recorded in
 * ProjectedObjectEventHandlerCache under the handle and an event name. Native code calls the
 * static handlers with a context value, which resolves back to the Java instance so each listener
 * can be notified in turn.
 */
package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VirtualOutgoingVideoStream extends RawOutgoingVideoStream {
    /**
     * Copy-on-write lists give each handler loop a snapshot, so listeners can be added or removed
     * while an event is being delivered without breaking the iteration.
     */
    private List<VideoStreamStateChangedListener> OnStateChangedListeners = new CopyOnWriteArrayList();
    private List<VideoStreamFormatChangedListener> OnFormatChangedListeners = new CopyOnWriteArrayList();

    public VirtualOutgoingVideoStream(RawOutgoingVideoStreamOptions rawOutgoingVideoStreamOptions) {
        super(Create(rawOutgoingVideoStreamOptions), true);
    }

    /**
     * A null options object is sent to native code as handle 0. The native call writes the new
     * handle into out, and the status is checked against it before the handle is returned.
     */
    public static long Create(RawOutgoingVideoStreamOptions rawOutgoingVideoStreamOptions) {
        Out out = new Out();
        Status status = NativeLibrary.sam_virtual_outgoing_video_stream_create_raw_outgoing_video_stream_options_video_stream_options(rawOutgoingVideoStreamOptions != null ? rawOutgoingVideoStreamOptions.getHandle() : 0L, out);
        NativeLibraryHelpers.checkStatus(((Long) out.value).longValue(), status);
        return ((Long) out.value).longValue();
    }

    /**
     * The callback context resolves to the cached wrapper; if none is found, the event is dropped.
     * A value handle of 0 gives every listener a null event instead of a wrapped one.
     */
    private static void OnFormatChangedStaticHandler(long callbackContext, long valueHandle) {
        VirtualOutgoingVideoStream virtualOutgoingVideoStream = (VirtualOutgoingVideoStream) getInstance(callbackContext);
        if (virtualOutgoingVideoStream != null) {
            VideoStreamFormatChangedEvent videoStreamFormatChangedEvent = valueHandle != 0 ? VideoStreamFormatChangedEvent.getInstance(valueHandle, false) : null;
            Iterator<VideoStreamFormatChangedListener> it = virtualOutgoingVideoStream.OnFormatChangedListeners.iterator();
            while (it.hasNext()) {
                it.next().onVideoStreamFormatChanged(videoStreamFormatChangedEvent);
            }
        }
    }

    /**
     * Same dispatch as the format handler, but for state changes and the state listener list.
     */
    private static void OnStateChangedStaticHandler(long callbackContext, long valueHandle) {
        VirtualOutgoingVideoStream virtualOutgoingVideoStream = (VirtualOutgoingVideoStream) getInstance(callbackContext);
        if (virtualOutgoingVideoStream != null) {
            VideoStreamStateChangedEvent videoStreamStateChangedEvent = valueHandle != 0 ? VideoStreamStateChangedEvent.getInstance(valueHandle, false) : null;
            Iterator<VideoStreamStateChangedListener> it = virtualOutgoingVideoStream.OnStateChangedListeners.iterator();
            while (it.hasNext()) {
                it.next().onVideoStreamStateChanged(videoStreamStateChangedEvent);
            }
        }
    }

    /**
     * Resolves a callback context to its cached wrapper, passing false for the ownership flag.
     */
    private static VirtualOutgoingVideoStream getInstance(final long j) {
        return ProjectedObjectCache.getOrCreate(j, ModelClass.VirtualOutgoingVideoStream, VirtualOutgoingVideoStream.class, false);
    }

    /**
     * When z is true and the cache already holds a wrapper for j, the cache-hit callback releases
     * the native reference that came with j, so the existing wrapper is reused instead.
     */
    public static VirtualOutgoingVideoStream getInstance(final long j, boolean z) {
        if (z) {
            return ProjectedObjectCache.getOrCreate(j, ModelClass.VirtualOutgoingVideoStream, VirtualOutgoingVideoStream.class, true, new ProjectedObjectCacheListener() {
                @Override
                public final void onCacheHit() {
                    NativeLibrary.sam_call_video_stream_release(j);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(j, ModelClass.VirtualOutgoingVideoStream, VirtualOutgoingVideoStream.class, false);
    }

    /**
     * Each call appends the listener, records it in the handler cache and registers this object
     * with native code again. Adding the same listener twice makes it fire twice per event.
     */
    public void addOnFormatChangedListener(VideoStreamFormatChangedListener videoStreamFormatChangedListener) {
        this.OnFormatChangedListeners.add(videoStreamFormatChangedListener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnFormatChanged", videoStreamFormatChangedListener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_virtual_outgoing_video_stream_set_on_format_changed(this.handle, getHandle(), this));
    }

    public void addOnStateChangedListener(VideoStreamStateChangedListener videoStreamStateChangedListener) {
        this.OnStateChangedListeners.add(videoStreamStateChangedListener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnStateChanged", videoStreamStateChangedListener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_virtual_outgoing_video_stream_set_on_state_changed(this.handle, getHandle(), this));
    }

    /**
     * Returns the inherited handle field, which is also the key used for the handler cache.
     */
    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * The list removes only the first matching entry. The native callback is cleared, by passing
     * handle 0 and null, only when the cache removal returns true.
     */
    public void removeOnFormatChangedListener(VideoStreamFormatChangedListener videoStreamFormatChangedListener) {
        this.OnFormatChangedListeners.remove(videoStreamFormatChangedListener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnFormatChanged", videoStreamFormatChangedListener)) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_virtual_outgoing_video_stream_set_on_format_changed(this.handle, 0L, null));
        }
    }

    public void removeOnStateChangedListener(VideoStreamStateChangedListener videoStreamStateChangedListener) {
        this.OnStateChangedListeners.remove(videoStreamStateChangedListener);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnStateChanged", videoStreamStateChangedListener)) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_virtual_outgoing_video_stream_set_on_state_changed(this.handle, 0L, null));
        }
    }

    /**
     * Re-registers every cached handler through the add methods, state handlers first and format
     * handlers second, so the native callbacks are set again for this wrapper.
     */
    public void restoreEventHandlers() {
        Iterator it = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(), "OnStateChanged").iterator();
        while (it.hasNext()) {
            addOnStateChangedListener((VideoStreamStateChangedListener) it.next());
        }
        Iterator it2 = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(), "OnFormatChanged").iterator();
        while (it2.hasNext()) {
            addOnFormatChangedListener((VideoStreamFormatChangedListener) it2.next());
        }
    }

    /**
     * Wraps an existing handle. When flag2 is true, cached listeners are restored once the
     * superclass has been built with that handle.
     */
    public VirtualOutgoingVideoStream(long addr, boolean flag, boolean flag2) {
        this(addr, flag);
        if (flag2) {
            restoreEventHandlers();
        }
    }

    public VirtualOutgoingVideoStream(long addr, boolean flag) {
        super(addr, flag);
    }
}
