/*
 * Exposes video effects for a local video stream over a native handle. The enable, disable and
 * support-query methods pass the effect's handle, or 0 for a null effect, to the native library
 * and route the returned status and error info through checkStatus. Each of the three events has
 * its own listener list. The static handlers, called with the instance handle and an event cookie,
 * look up the wrapper for that handle and call each listener in that list. Adding and removing
 * listeners also updates a per-handle event handler cache, so restoreEventHandlers can replay the
 * cached handlers onto a new wrapper for the same handle.
 */
package com.azure.android.communication.calling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Feature for video effects on a local video stream.
 */
public final class LocalVideoEffectsFeature extends LocalVideoStreamFeature {
    private List<VideoEffectEnabledListener> OnVideoEffectEnabledListeners;

    private List<VideoEffectDisabledListener> OnVideoEffectDisabledListeners;

    private List<VideoEffectErrorListener> OnVideoEffectErrorListeners;

    public LocalVideoEffectsFeature(long handle, boolean ownsHandle) {
        super(handle, ownsHandle);

        // Copy-on-write lists let the static handlers iterate a snapshot, so a listener that adds
        // or removes listeners during dispatch does not disturb the loop or cause a
        // ConcurrentModificationException.
        OnVideoEffectEnabledListeners = new CopyOnWriteArrayList<VideoEffectEnabledListener>();
        OnVideoEffectDisabledListeners = new CopyOnWriteArrayList<VideoEffectDisabledListener>();
        OnVideoEffectErrorListeners = new CopyOnWriteArrayList<VideoEffectErrorListener>();
    }

    /**
     * Called with the instance handle and an event cookie. The wrapper comes from the non-owning
     * cache lookup in getInstance(long); if no object comes back, the event is dropped and no
     * listener runs.
     */
    private static void OnVideoEffectDisabledStaticHandler(long instance, long cookie) {
        LocalVideoEffectsFeature self = getInstance(instance);
        if (self != null) {
            VideoEffectDisabledEvent arg2 = null;
            // A zero cookie carries no event, so listeners are then called with null rather than
            // an event object.
            if (cookie != 0) {
                arg2 = VideoEffectDisabledEvent.getInstance(cookie, false);
            }

            for (VideoEffectDisabledListener element : self.OnVideoEffectDisabledListeners) {
                element.onVideoEffectDisabled(arg2);
            }
        }
    }

    private static void OnVideoEffectEnabledStaticHandler(long instance, long cookie) {
        LocalVideoEffectsFeature self = getInstance(instance);
        if (self != null) {
            VideoEffectEnabledEvent arg2 = null;
            if (cookie != 0) {
                arg2 = VideoEffectEnabledEvent.getInstance(cookie, false);
            }

            for (VideoEffectEnabledListener element : self.OnVideoEffectEnabledListeners) {
                element.onVideoEffectEnabled(arg2);
            }
        }
    }

    private static void OnVideoEffectErrorStaticHandler(long instance, long cookie) {
        LocalVideoEffectsFeature self = getInstance(instance);
        if (self != null) {
            VideoEffectErrorEvent arg2 = null;
            if (cookie != 0) {
                arg2 = VideoEffectErrorEvent.getInstance(cookie, false);
            }

            for (VideoEffectErrorListener element : self.OnVideoEffectErrorListeners) {
                element.onVideoEffectError(arg2);
            }
        }
    }

    /**
     * With ownHandle true, a cache hit returns the already cached wrapper, and onCacheHit releases
     * the handle passed in through the native release call. With ownHandle false, nothing is
     * released.
     */
    public static LocalVideoEffectsFeature getInstance(long handle, boolean ownHandle) {
        if (ownHandle) {
            return ProjectedObjectCache.getOrCreate(
                    handle,
                    ModelClass.LocalVideoEffectsFeature,
                    LocalVideoEffectsFeature.class,
                    true,
                    new ProjectedObjectCacheListener() {
                        @Override
                        public void onCacheHit() {
                            NativeLibrary.sam_local_video_stream_feature_release(handle);
                        }
                    });
        }

        return ProjectedObjectCache.getOrCreate(
                handle,
                ModelClass.LocalVideoEffectsFeature,
                LocalVideoEffectsFeature.class,
                false);
    }

    /**
     * Register an event handler for when a request to disable video effects succeeds.
     */
    public void addOnVideoEffectDisabledListener(VideoEffectDisabledListener listener) {
        this.OnVideoEffectDisabledListeners.add(listener);
        // The listener goes into both the local list and the cache before the native callback is
        // set. The native callback is set on every add, not only the first, with this object as
        // its target.
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnVideoEffectDisabled", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_disabled(this.handle, this.getHandle(), this));
    }

    /**
     * Register an event handler for when a request to enable video effects succeeds.
     */
    public void addOnVideoEffectEnabledListener(VideoEffectEnabledListener listener) {
        this.OnVideoEffectEnabledListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnVideoEffectEnabled", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_enabled(this.handle, this.getHandle(), this));
    }

    /**
     * Register an event handler for when a request to enable video effects fails due to runtime errors.
     */
    public void addOnVideoEffectErrorListener(VideoEffectErrorListener listener) {
        this.OnVideoEffectErrorListeners.add(listener);
        ProjectedObjectEventHandlerCache.addEventHandler(this, this.getHandle(), "OnVideoEffectError", listener);
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_error(this.handle, this.getHandle(), this));
    }

    /**
     * Disable the specified video effect. Use {@link VideoEffectDisabledListener} and
     * {@link VideoEffectErrorListener} for success and failure notifications respectively.
     */
    public void disableEffect(VideoEffect effect) {
        Out<ErrorInfo> outError = new Out<ErrorInfo>();
        // A null effect is sent to the native call as handle 0.
        long arg = 0;
        if (effect != null) {
            arg = effect.getHandle();
        }

        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_disable_effect(this.handle, arg, outError), outError.value);
    }

    /**
     * Enable the specified video effect. Use {@link VideoEffectEnabledListener} and
     * {@link VideoEffectErrorListener} for success and failure notifications respectively.
     */
    public void enableEffect(VideoEffect effect) {
        Out<ErrorInfo> outError = new Out<ErrorInfo>();
        long arg = 0;
        if (effect != null) {
            arg = effect.getHandle();
        }

        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_enable_effect(this.handle, arg, outError), outError.value);
    }

    /**
     * Returns the raw native handle. This same value keys the event handler cache and is passed to
     * the native set-callback calls.
     */
    @Override
    public long getHandle() {
        return this.handle;
    }

    /**
     * Query the device for support of the specified video effect.
     */
    public boolean isEffectSupported(VideoEffect effect) {
        Out<Boolean> outSupported = new Out<Boolean>();
        Out<ErrorInfo> outError = new Out<ErrorInfo>();
        long arg = 0;
        if (effect != null) {
            arg = effect.getHandle();
        }

        // The native call fills outSupported and outError. The outError value goes to checkStatus
        // along with the returned status.
        NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_is_effect_supported(this.handle, arg, outSupported, outError), outError.value);
        // Unboxes the Boolean that the native call wrote into outSupported.
        return outSupported.value;
    }

    /**
     * Remove a registered event handler for when a request to disable video effects succeeds.
     */
    public void removeOnVideoEffectDisabledListener(VideoEffectDisabledListener listener) {
        this.OnVideoEffectDisabledListeners.remove(listener);
        // The local list loses the listener in every case. The native callback is cleared, with
        // handle 0 and a null target, only when the cache reports that this was the last handler
        // for the event.
        boolean last = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnVideoEffectDisabled", listener);
        if (last) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_disabled(this.handle, 0, null));
        }
    }

    /**
     * Remove a registered event handler for when a request to enable video effects succeeds.
     */
    public void removeOnVideoEffectEnabledListener(VideoEffectEnabledListener listener) {
        this.OnVideoEffectEnabledListeners.remove(listener);
        boolean last = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnVideoEffectEnabled", listener);
        if (last) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_enabled(this.handle, 0, null));
        }
    }

    /**
     * Remove a registered event handler for when a request to enable video effects fails due to runtime errors.
     */
    public void removeOnVideoEffectErrorListener(VideoEffectErrorListener listener) {
        this.OnVideoEffectErrorListeners.remove(listener);
        boolean last = ProjectedObjectEventHandlerCache.removeEventHandler(this, this.getHandle(), "OnVideoEffectError", listener);
        if (last) {
            NativeLibraryHelpers.checkStatus(this.handle, NativeLibrary.sam_local_video_effects_feature_set_on_video_effect_error(this.handle, 0, null));
        }
    }

    /**
     * Replays the cached handlers for the enabled, disabled and error events, in that order. Each
     * one goes through the public add method, so it lands in the local list, calls addEventHandler
     * again and sets the native callback once more.
     */
    public void restoreEventHandlers() {

        // Re-register the event handlers kept in the cache

        Iterable<?> handlers1 =
        ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnVideoEffectEnabled");

        for (Object handler : handlers1) {
            this.addOnVideoEffectEnabledListener((VideoEffectEnabledListener) handler);
        }

        Iterable<?> handlers2 =
        ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnVideoEffectDisabled");

        for (Object handler : handlers2) {
            this.addOnVideoEffectDisabledListener((VideoEffectDisabledListener) handler);
        }

        Iterable<?> handlers3 =
        ProjectedObjectEventHandlerCache.getEventHandlers(this, this.getHandle(), "OnVideoEffectError");

        for (Object handler : handlers3) {
            this.addOnVideoEffectErrorListener((VideoEffectErrorListener) handler);
        }
    }

    /**
     * Passing restoreHandlers as true lets a newly built wrapper pick up any handlers already
     * cached for this handle as soon as construction ends.
     */
    public LocalVideoEffectsFeature(long handle, boolean ownsHandle, boolean restoreHandlers) {
        this(handle, ownsHandle);
        if (restoreHandlers) {
            restoreEventHandlers();
        }
    }

    /**
     * Used only by the static handlers. It is a non-owning lookup, so it registers no cache-hit
     * listener and never releases the handle.
     */
    private static LocalVideoEffectsFeature getInstance(long handle) {
        return ProjectedObjectCache.getOrCreate(
            handle,
            ModelClass.LocalVideoEffectsFeature,
            LocalVideoEffectsFeature.class,
            false);
    }
}
