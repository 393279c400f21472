/*
 * Wraps a native raise-hand feature, reached through a long handle, and exposes raising, lowering
 * and listing hands plus notifications when hands go up or down. Native code calls the private
 * static handlers with a cookie, which is resolved back to a Java wrapper through
 * ProjectedObjectCache; each handler then passes the event to the listeners in that instance's
 * copy-on-write list. Adding a listener records it in the instance list and in
 * ProjectedObjectEventHandlerCache, keyed by handle and event name, and then registers this object
 * with native code. restoreEventHandlers replays those cached listeners when a wrapper is built
 * for an externally created handle. Raise and lower operations run their native call on a shared
 * cached thread pool and return a CompletableFuture that completes exceptionally if checkStatus
 * throws.
 */
package com.azure.android.communication.calling;

import com.azure.android.communication.common.CommunicationIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import java9.util.concurrent.CompletableFuture;

public final class RaiseHandCallFeature extends CallFeature {
    /**
     * Shared by all instances. A cached pool starts threads on demand and reuses idle ones, so
     * several pending raise or lower requests do not queue behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Copy-on-write lists let the static handlers iterate over a snapshot while listeners are
     * added or removed on another thread, without a ConcurrentModificationException.
     */
    private List<RaisedHandListener> OnHandRaisedListeners = new CopyOnWriteArrayList<>();
    private List<LoweredHandListener> OnHandLoweredListeners = new CopyOnWriteArrayList<>();

    /**
     * The cookie is the handle this object passed when it registered. If the cache lookup yields
     * null, the event is dropped and no listener runs.
     */
    private static void OnHandLoweredStaticHandler(long cookie, long eventCookie) {
        final RaiseHandCallFeature self = getInstance(cookie);
        if (self != null) {
            LoweredHandChangedEvent event = null;
            // A zero event cookie is not wrapped; listeners receive a null event instead.
            if (eventCookie != 0) {
                event = LoweredHandChangedEvent.getInstance(eventCookie, false);
            }

            // Listeners run in the order they were added, on the thread that made the native
            // callback. An exception thrown by one listener stops delivery to the listeners after
            // it.
            for (LoweredHandListener callee : self.OnHandLoweredListeners) {
                callee.onLoweredHand(event);
            }
        }
    }

    private static void OnHandRaisedStaticHandler(long cookie, long eventCookie) {
        final RaiseHandCallFeature self = getInstance(cookie);
        if (self != null) {
            RaisedHandChangedEvent event = null;
            if (eventCookie != 0) {
                event = RaisedHandChangedEvent.getInstance(eventCookie, false);
            }

            for (RaisedHandListener callee : self.OnHandRaisedListeners) {
                callee.onRaisedHand(event);
            }
        }
    }

    public RaiseHandCallFeature(long handle, boolean doAddRef) {
        super(handle, doAddRef);
    }

    /**
     * With doAddRef true, the listener runs on a cache hit and releases one native reference on
     * the handle, because the wrapper already in the cache keeps its own. With false, the cache is
     * used without any release.
     */
    public static RaiseHandCallFeature getInstance(long handle, boolean doAddRef) {
        RaiseHandCallFeature instance;
        if (doAddRef) {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RaiseHandCallFeature, RaiseHandCallFeature.class, true, new ProjectedObjectCacheListener() {
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_call_feature_release(handle);
                }
            });
        } else {
            instance = ProjectedObjectCache.getOrCreate(handle, ModelClass.RaiseHandCallFeature, RaiseHandCallFeature.class, false);
        }

        return instance;
    }

    /**
     * Used by the static event handlers. It passes false, so a cache hit never releases a native
     * reference.
     */
    private static RaiseHandCallFeature getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.RaiseHandCallFeature, RaiseHandCallFeature.class, false);
    }

    /**
     * Takes the MRI strings built by lowerHands and passes both the array and its length to native
     * code on an executor thread.
     */
    private CompletableFuture lowerHandsInternal(String[] identifiers) {
        final long handle = this.handle;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_lower_hands_internal(handle, identifiers, identifiers.length));
            }
        };

        return CompletableFuture.runAsync(runnable, executor);
    }

    /**
     * The list, the event-handler cache and the native registration are updated in that order. The
     * native setter receives this object and its handle as the cookie on every call. The list
     * accepts duplicates, so a callback added twice is invoked twice per event.
     */
    public void addOnHandLoweredListener(LoweredHandListener callback) {
        this.OnHandLoweredListeners.add(callback);

        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnHandLowered", callback);

        final long handle = this.handle;
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_set_on_hand_lowered(handle, this.getHandle(), this));
    }

    public void addOnHandRaisedListener(RaisedHandListener callback) {
        this.OnHandRaisedListeners.add(callback);

        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnHandRaised", callback);

        final long handle = this.handle;
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_set_on_hand_raised(handle, this.getHandle(), this));
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * Native code fills an array of handles. Each handle is wrapped with doAddRef true, so the
     * cache resolves repeated handles to the same wrappers. An empty array yields an empty list,
     * and the returned list cannot be modified.
     */
    public List<RaisedHand> getRaisedHands() {
        Out<long[]> result = new Out<long[]>();
        Out<Integer> lengthOut = new Out<Integer>();
        final long handle = this.handle;
        NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_get_raised_hands(handle, result, lengthOut));

        List<RaisedHand> list = new ArrayList<RaisedHand>();
        long[] handles = result.value;
        for (int i = 0; i < handles.length; i++) {
            RaisedHand value = RaisedHand.getInstance(handles[i], true);
            list.add(value);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Unlike lowerHand and raiseHand, this call passes no ErrorInfo out-parameter to checkStatus.
     */
    public CompletableFuture lowerAllHands() {
        final long handle = this.handle;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_lower_all_hands(handle));
            }
        };

        return CompletableFuture.runAsync(runnable, executor);
    }

    public CompletableFuture lowerHand() {
        final long handle = this.handle;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Native code fills the ErrorInfo, and checkStatus receives it with the status so
                // a failure can carry those details.
                Out<ErrorInfo> result = new Out<ErrorInfo>();
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_lower_hand(handle, result), result.value);
            }
        };

        return CompletableFuture.runAsync(runnable, executor);
    }

    public CompletableFuture lowerHands(Iterable<CommunicationIdentifier> identifiers) {
        List<String> localIdentifiers = new ArrayList<String>();
        // Identifiers are converted on the caller's thread before any async work starts. An empty
        // iterable sends a zero-length array.
        for (CommunicationIdentifier identifier : identifiers) {
            localIdentifiers.add(IdentifierHelpers.toMRI(identifier));
        }

        return this.lowerHandsInternal(localIdentifiers.toArray(new String[localIdentifiers.size()]));
    }

    public CompletableFuture raiseHand() {
        final long handle = this.handle;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Out<ErrorInfo> result = new Out<ErrorInfo>();
                NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_raise_hand(handle, result), result.value);
            }
        };

        return CompletableFuture.runAsync(runnable, executor);
    }

    /**
     * The Java list is always updated. The native handler is cleared with a zero cookie and a null
     * target only when removeEventHandler returns true.
     */
    public void removeOnHandLoweredListener(LoweredHandListener callback) {
        this.OnHandLoweredListeners.remove(callback);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnHandLowered", callback)) {
            final long handle = this.handle;
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_set_on_hand_lowered(handle, 0, null));
        }
    }

    public void removeOnHandRaisedListener(RaisedHandListener callback) {
        this.OnHandRaisedListeners.remove(callback);
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnHandRaised", callback)) {
            final long handle = this.handle;
            NativeLibraryHelpers.checkStatus(handle, NativeLibrary.sam_raise_hand_call_feature_set_on_hand_raised(handle, 0, null));
        }
    }

    /**
     * Listeners are re-registered through the normal add methods, raised-hand listeners first and
     * then lowered-hand ones, so native registration is renewed for the current handle.
     */
    public void restoreEventHandlers() {
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnHandRaised").iterator(); iterator.hasNext();) {
            RaisedHandListener callback = (RaisedHandListener) iterator.next();
            addOnHandRaisedListener(callback);
        }

        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnHandLowered").iterator(); iterator.hasNext();) {
            LoweredHandListener callback = (LoweredHandListener) iterator.next();
            addOnHandLoweredListener(callback);
        }
    }

    /**
     * When externallyCreatedHandle is true, listeners kept in the cache for this handle are
     * reattached to the new wrapper.
     */
    public RaiseHandCallFeature(long handle, boolean doAddRef, boolean externallyCreatedHandle) {
        this(handle, doAddRef);

        if (externallyCreatedHandle) {
            restoreEventHandlers();
        }
    }

}
