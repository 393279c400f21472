/*
 * Java wrapper for a native background replacement video effect whose only setting is a ByteBuffer
 * to render behind the video. Create makes the native object, and getInstance reuses a cached
 * wrapper for a native handle. The buffer getter and setter forward to NativeLibrary, and the
 * status is checked after each call.
 */
package com.azure.android.communication.calling;

import java.nio.ByteBuffer;

/**
 * Effect with background replacement
 */
public final class BackgroundReplacementEffect extends VideoEffect  { 

    /**
     * Returns the new native handle from the out parameter once its status has been checked.
     */
    public static long Create() {
            Out<Long> handle = new Out<Long>();

            Status rc = NativeLibrary.sam_background_replacement_effect_create(handle);

            NativeLibraryHelpers.checkStatus(handle.value, rc);

            return handle.value;
        }

    public BackgroundReplacementEffect() {
        super(Create(), true);
    }

    public static BackgroundReplacementEffect getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.BackgroundReplacementEffect, BackgroundReplacementEffect.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    // On a cache hit, the extra reference in cookie is released with the shared
                    // video effect release call.
                    NativeLibrary.sam_video_effect_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.BackgroundReplacementEffect, BackgroundReplacementEffect.class, false);
        }
    }

    @Override public long getHandle() {
        return handle;
    }

    /**
     * Custom buffer to be rendered as background
     */ 
    public ByteBuffer getBuffer() {
        Out<ByteBuffer> value = new Out<ByteBuffer>();
        Status error = NativeLibrary.sam_background_replacement_effect_get_buffer(handle, value);
        NativeLibraryHelpers.checkStatus(handle, error);
        return value.value;
    }

    /**
     * Custom buffer to be rendered as background
     */
    
    public BackgroundReplacementEffect setBuffer(ByteBuffer value) {
        // Passes the ByteBuffer object itself to the native call and returns this for chaining.
        Status error = NativeLibrary.sam_background_replacement_effect_set_buffer(handle, value); 
        NativeLibraryHelpers.checkStatus(handle, error);
        return this;
    }
 

    public BackgroundReplacementEffect(long handle, boolean addRef) {
        super(handle, addRef);
    }

}
