/*
 * Java wrapper for a native background blur video effect. Create makes the native object, the
 * no-argument constructor hands that handle to VideoEffect, and getInstance turns a native handle
 * into a cached wrapper.
 */
package com.azure.android.communication.calling;

/**
 * Effect with blur background
 */
public final class BackgroundBlurEffect extends VideoEffect  { 

    static {
        CallClient.loadNativeLibraries();
    }

    public static long Create() {
            Out<Long> handle = new Out<Long>();

            Status rc = NativeLibrary.sam_background_blur_effect_create(handle);

            NativeLibraryHelpers.checkStatus(handle.value, rc);

            return handle.value;
        }

    public BackgroundBlurEffect() {
        super(Create(), true);
    }

    public static BackgroundBlurEffect getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.BackgroundBlurEffect, BackgroundBlurEffect.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    // A cache hit releases the reference carried by cookie through the generic
                    // video effect release call.
                    NativeLibrary.sam_video_effect_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.BackgroundBlurEffect, BackgroundBlurEffect.class, false);
        }
    }

    @Override public long getHandle() {
        return handle;
    }
 
    /**
     * Wraps an existing native handle and passes addRef unchanged to VideoEffect.
     */
    public BackgroundBlurEffect(long handle, boolean addRef) {
        super(handle, addRef);
    }

}
