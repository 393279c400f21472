/*
 * Exposes a call's native transcription feature: whether transcription is active, plus change
 * notifications. Native code raises OnIsTranscriptionActiveChangedStaticHandler with the feature
 * handle, which finds the cached wrapper and passes the event to every registered listener.
 * Listeners are also kept in ProjectedObjectEventHandlerCache, so restoreEventHandlers can
 * register them again on a new wrapper for the same handle.
 */
package com.azure.android.communication.calling;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TranscriptionCallFeature extends CallFeature {

    /**
     * Copy-on-write, so the static handler can iterate while listeners are added or removed on
     * other threads.
     */
    private List<PropertyChangedListener> OnIsTranscriptionActiveChangedListeners = new CopyOnWriteArrayList<PropertyChangedListener>();

    public TranscriptionCallFeature(long handle, boolean addRef) {
        super(handle, addRef);
    }

    private static void OnIsTranscriptionActiveChangedStaticHandler(long callFeatureHandle, long argsHandle) {
        // Looked up without transferring ownership; if no wrapper is cached for the handle, the
        // event is dropped.
        TranscriptionCallFeature owner = getInstance(callFeatureHandle);
        if (owner != null) {
            // A zero args handle reaches listeners as null.
            PropertyChangedEvent args = (argsHandle != 0) ? PropertyChangedEvent.getInstance(argsHandle, false) : null;

            for (PropertyChangedListener listener : owner.OnIsTranscriptionActiveChangedListeners) {
                listener.onPropertyChanged(args);
            }
        }
    }

    public static TranscriptionCallFeature getInstance(long cookie, boolean transferOwnership) {
        if (transferOwnership) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TranscriptionCallFeature, TranscriptionCallFeature.class, true, new ProjectedObjectCacheListener() {
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_call_feature_release(cookie);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TranscriptionCallFeature, TranscriptionCallFeature.class, false);
    }

    public void addOnIsTranscriptionActiveChangedListener(PropertyChangedListener listener) {
        OnIsTranscriptionActiveChangedListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnIsTranscriptionActiveChanged", listener);
        // Native registration is repeated for every added listener, passing this wrapper as the
        // target object.
        final Status status = NativeLibrary.sam_transcription_call_feature_set_on_is_transcription_active_changed(this.handle, this.getHandle(), this);
        NativeLibraryHelpers.checkStatus(this.handle, status);
    }

    @Override
    public long getHandle() {
        return this.handle;
    }

    public boolean isTranscriptionActive() {
        final Out<Boolean> isTranscriptionActiveOut = new Out<Boolean>();
        final Status status = NativeLibrary.sam_transcription_call_feature_get_is_transcription_active(this.handle, isTranscriptionActiveOut);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return isTranscriptionActiveOut.value;
    }

    public void removeOnIsTranscriptionActiveChangedListener(PropertyChangedListener listener) {
        OnIsTranscriptionActiveChangedListeners.remove(listener);
        // The native callback is cleared only when the cache reports true for the removal;
        // otherwise the native registration stays in place.
        if (ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnIsTranscriptionActiveChanged", listener)) {
            final Status status = NativeLibrary.sam_transcription_call_feature_set_on_is_transcription_active_changed(this.handle, 0, null);
            NativeLibraryHelpers.checkStatus(this.handle, status);
        }
    }

    public void restoreEventHandlers() {
        // Re-adds each cached listener through the normal add path, which puts it in the local
        // list and registers it natively again.
        for (Iterator iterator = ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnIsTranscriptionActiveChanged").iterator(); iterator.hasNext();) {
            PropertyChangedListener listener = (PropertyChangedListener) iterator.next();
            addOnIsTranscriptionActiveChangedListener(listener);
        }
    }

    public TranscriptionCallFeature(long handle, boolean addRef, boolean restoreEventHandlers) {
        this(handle, addRef);
        if (restoreEventHandlers) {
            restoreEventHandlers();
        }
    }

    private static TranscriptionCallFeature getInstance(long cookie) {
        // Private lookup used by the static handler; it never transfers ownership, unlike the
        // public overload's true case.
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TranscriptionCallFeature, TranscriptionCallFeature.class, false);
    }
}
