/*
 * Exposes the call's spotlight feature, which marks selected participants, on top of a native
 * feature handle. Spotlight and cancel requests turn each CommunicationIdentifier into an MRI
 * string on the caller's thread. The native call then runs on a shared cached thread pool and is
 * returned as a CompletableFuture. That future completes exceptionally when the status check fails
 * with the native error info. The participant count and the spotlighted-participant list are read
 * synchronously. Spotlight-change events reach listeners through a static handler, which resolves
 * the native cookie to the cached wrapper. The same listener cache and restore scheme as other
 * projected objects is used.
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

/**
 * Spotlight feature for call.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public final class SpotlightCallFeature extends CallFeature {

    // Copy-on-write, so the event handler can iterate a snapshot while listeners change on other
    // threads.
    private List<SpotlightChangedListener> OnSpotlightChangedListeners =  new CopyOnWriteArrayList<SpotlightChangedListener>();

    public SpotlightCallFeature(long handle, boolean cleanCache) {
        super(handle, cleanCache);
    }

    @SuppressWarnings({"unused"})
    private static void OnSpotlightChangedStaticHandler(long cookie, long eventHandle) {
        // The cookie is this object's handle, given at registration; an unknown cookie drops the
        // event.
        SpotlightCallFeature _this = getInstance(cookie);
        if (_this != null) {
            SpotlightChangedEvent _event = null;
            // An event handle of 0 is delivered to listeners as a null event.
            if (eventHandle != 0) {
                _event = SpotlightChangedEvent.getInstance(eventHandle, false);
            }

            for (SpotlightChangedListener listener : _this.OnSpotlightChangedListeners) {
                listener.onSpotlightChanged(_event);
            }
        }
    }

    private CompletableFuture cancelSpotlightInternal(String[] participants) {
        // The handle is copied into a final local so the task captures its value at call time
        // rather than reading the field later.
        final long handle = this.handle;
        return CompletableFuture.runAsync(new Runnable() {
            public void run() {
                Out<ErrorInfo> error = new Out<ErrorInfo>();
                // Passing error.value lets the status check attach the native error to the
                // exception, which then completes the returned future exceptionally.
                NativeLibraryHelpers.checkStatus(
                        handle,
                        NativeLibrary.sam_spotlight_call_feature_cancel_spotlight_internal(
                                handle,
                                participants,
                                participants.length,
                                error
                        ),
                        error.value
                );
            }
        }, executor);
    }

    // One static cached pool is shared by every instance. It creates threads on demand and reuses
    // idle ones across spotlight calls.
    private final static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Method to get the static instance of the object
     *
     * @param handle Handle to the native object.
     * @param cleanParentCache Whether or not we set cleanCache
     *
     * @return SpotlightCallFeature instance.
     */
    public static SpotlightCallFeature getInstance(long handle, boolean cleanParentCache) {
        if (cleanParentCache) {
            // On a cache hit the passed handle is released, because the existing wrapper keeps its
            // own reference.
            return ProjectedObjectCache.getOrCreate(handle, ModelClass.SpotlightCallFeature, SpotlightCallFeature.class, true, new ProjectedObjectCacheListener() {
                public void onCacheHit() {
                    NativeLibrary.sam_call_feature_release(handle);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.SpotlightCallFeature, SpotlightCallFeature.class, false);
    }

    private CompletableFuture spotlightInternal(String[] participants) {
        final long handle = this.handle;
        return CompletableFuture.runAsync(new Runnable() {
            public void run() {
                Out<ErrorInfo> error = new Out<ErrorInfo>();
                // Mirrors cancelSpotlightInternal, but asks native code to spotlight the given MRI
                // strings. An empty array is sent with length 0.
                NativeLibraryHelpers.checkStatus(
                        handle,
                        NativeLibrary.sam_spotlight_call_feature_spotlight_internal(
                                handle,
                                participants,
                                participants.length,
                                error
                        ),
                        error.value
                );
            }
        }, executor);
    }

    /**
     * Subscribe to `OnSpotlightChanged` event.
     *
     * @param listener Handle `OnSpotlightChanged` event callback.
     */
    public void addOnSpotlightChangedListener(SpotlightChangedListener listener) {
        OnSpotlightChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, getHandle(), "OnSpotlightChanged", listener);
        // getHandle() is the cookie that OnSpotlightChangedStaticHandler later resolves back to
        // this wrapper.
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_spotlight_call_feature_set_on_spotlight_changed(handle, getHandle(), this));
    }

    public CompletableFuture cancelAllSpotlights() {
        final long handle = this.handle;

        // Takes no participant list; the native call acts on the feature handle alone.
        return CompletableFuture.runAsync(new Runnable() {
            public void run() {
                Out<ErrorInfo> error = new Out<ErrorInfo>();
                NativeLibraryHelpers.checkStatus(
                        handle,
                        NativeLibrary.sam_spotlight_call_feature_cancel_all_spotlights(
                                handle,
                                error
                        ),
                        error.value
                );
            }
        }, executor);
    }

    /**
     * Cancels Spotlight for given identifiers
     * @param identifiers to cancel spotlight
     * @return A CompletableFuture of the Cancel spotlight operation.
     */
    public CompletableFuture cancelSpotlights(Iterable<CommunicationIdentifier> identifiers) {
        // The MRI conversion runs synchronously. So a null iterable or a failing identifier throws
        // here instead of through the future. For example, identifiers A and B become a String
        // array of length 2 in iteration order.
        ArrayList<String> identifierList = new ArrayList<String>();
        for(
            Iterator<CommunicationIdentifier> i = identifiers.iterator();
            i.hasNext();
        ) {
            identifierList.add(IdentifierHelpers.toMRI(i.next()));
        }
        return cancelSpotlightInternal(identifierList.toArray(new String[identifierList.size()]));
    }

    public long getHandle() {
        return handle;
    }

    public int getMaxSpotlightedParticipants()
    {
        final Out<Integer> maxSpotlightedParticipants = new Out<Integer>();
        // Blocks on the native call and returns its value directly; no executor is involved.
        NativeLibraryHelpers.checkStatus(
                this.handle,
                NativeLibrary.sam_spotlight_call_feature_get_max_spotlighted_participants(
                        this.handle,
                        maxSpotlightedParticipants
                )
        );
        return maxSpotlightedParticipants.value;
    }

    public List<SpotlightedParticipant> getSpotlightedParticipants()
     {
         final Out<long[]> participantHandles =  new Out<long[]>();
         final Out<Integer> participantSize = new Out<Integer>();
         NativeLibraryHelpers.checkStatus(
                 this.handle,
                 NativeLibrary.sam_spotlight_call_feature_get_spotlighted_participants(
                         this.handle,
                         participantHandles,
                         participantSize
                 )
         );

         ArrayList<SpotlightedParticipant> participantList = new ArrayList<SpotlightedParticipant>();
         // The loop size comes from the returned array's length. Each handle is wrapped with
         // cleanParentCache true, so reused wrappers release the duplicate native reference.
         for (long participantHandle: participantHandles.value) {
             participantList.add(SpotlightedParticipant.getInstance(participantHandle, true));
         }
         // Callers get a read-only snapshot; later spotlight changes do not update this list.
         return Collections.unmodifiableList(participantList);
     }

    /**
     * Unsubscribe OnSpotlightChanged event handler.
     *
     * @param listener Handle `OnSpotlightChanged` event callback.
     */
    public void removeOnSpotlightChangedListener(SpotlightChangedListener listener) {
        OnSpotlightChangedListeners.remove(listener);
        // The native callback is cleared only when the shared cache removal returns true.
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, getHandle(), "OnSpotlightChanged", listener)) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_spotlight_call_feature_set_on_spotlight_changed(handle, 0, null));
        }
    }

    public void restoreEventHandlers() {
        // Re-subscribes each cached listener, which also re-arms the native callback for this
        // wrapper.
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, getHandle(), "OnSpotlightChanged").iterator(); iterator.hasNext();) {
            SpotlightChangedListener listener = (SpotlightChangedListener) iterator.next();
            addOnSpotlightChangedListener(listener);
        }
    }

    /**
     * Spotlight for given identifiers
     * @param identifiers to spotlight
     * @return A CompletableFuture of the Spotlight operation.
     */
    public CompletableFuture spotlight(Iterable<CommunicationIdentifier> identifiers) {
            // Same conversion as cancelSpotlights(Iterable), then routed to spotlightInternal.
            ArrayList<String> identifierList = new ArrayList<String>();
        for(
            Iterator<CommunicationIdentifier> i = identifiers.iterator();
            i.hasNext();
        ) {
            identifierList.add(IdentifierHelpers.toMRI(i.next()));
        }
        return spotlightInternal(identifierList.toArray(new String[identifierList.size()]));
    }

    public SpotlightCallFeature(long handle, boolean cleanCache, boolean restoreEventHandlers) {
        this(handle, cleanCache);
        // Runs after the superclass has set the handle, which the add calls rely on.
        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }

    // Lookup for the static handler. It has no release listener, so no reference is dropped on a
    // cache hit.
    private static SpotlightCallFeature getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(handle, ModelClass.SpotlightCallFeature, SpotlightCallFeature.class, false);
    }

    /**
     * Cancels Spotlight for given identifiers.
     *
     * @param identifiers to cancel spotlight.
     * @return A CompletableFuture of the Cancel spotlight operation.
     */
    public CompletableFuture cancelSpotlights(CommunicationIdentifier... identifiers) {
        // The list is presized to the argument count. Calling with no arguments sends an empty
        // array, length 0, to native code.
        java.util.List<String> identifierList = new java.util.ArrayList<String>(identifiers.length);
        for (CommunicationIdentifier identifier : identifiers) {
            identifierList.add(IdentifierHelpers.toMRI(identifier));
        }
        return cancelSpotlightInternal(identifierList.toArray(new String[identifierList.size()]));
    }

    /**
     * Spotlight for given identifiers.
     *
     * @param identifiers to spotlight.
     * @return A CompletableFuture of the Spotlight operation.
     */
    public CompletableFuture spotlight(CommunicationIdentifier... identifiers) {
        // Like the varargs cancelSpotlights, a null element or conversion failure throws
        // synchronously before any task is scheduled.
        java.util.List<String> identifierList = new java.util.ArrayList<String>(identifiers.length);
        for (CommunicationIdentifier identifier : identifiers) {
            identifierList.add(IdentifierHelpers.toMRI(identifier));
        }
        return spotlightInternal(identifierList.toArray(new String[identifierList.size()]));
    }

}
