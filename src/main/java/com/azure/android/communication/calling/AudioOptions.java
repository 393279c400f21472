/*
 * Java wrapper over a native audio options object that holds one muted flag. The handle is created
 * or adopted in a constructor and registered in ProjectedObjectCache. It is read and written
 * through NativeLibrary calls checked by NativeLibraryHelpers.checkStatus, and released in
 * finalize.
 */
package com.azure.android.communication.calling;

/**
 * Encapsulates audio options during a call.
 */
@Deprecated  
public final class AudioOptions {

    /**
     * Native handle; it is 0 before creation and after finalize has released it.
     */
    long handle =0;

    static {
        CallClient.loadNativeLibraries();
    }

    public AudioOptions() {
        Out<Long> handle = new Out<Long>();

        Status rc = NativeLibrary.sam_audio_options_create(handle);

        // The handle is stored before the status check, so the field holds whatever the native
        // call wrote.
        this.handle = handle.value;
        NativeLibraryHelpers.checkStatus(handle.value, rc);
        ProjectedObjectCache.add(this, handle.value);
    }

    public static AudioOptions getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AudioOptions, AudioOptions.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_audio_options_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AudioOptions, AudioOptions.class, false);
        }
    }
    
    public void finalize() {
        Status error = NativeLibrary.sam_audio_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, error);
        // Zeroing the handle after release stops this wrapper from pointing at the released native
        // object.
        this.handle = 0;
    }

    /**
     * Supply the handle for this model.
     * @return The model handle to use for platform calls.
     */
    public long getHandle() {
        return handle;
    }

    /**
     * Options of muted audio.
     */
    @Deprecated  
    public boolean isMuted() {
        Out<Boolean> value = new Out<Boolean>();
        Status error = NativeLibrary.sam_audio_options_get_muted(handle, value);
        NativeLibraryHelpers.checkStatus(handle, error);
        return value.value;
    }

    /**
     * Options of muted audio.
     */
    @Deprecated  
    
    public AudioOptions setMuted(boolean value) {
        Status error = NativeLibrary.sam_audio_options_set_muted(handle, value); 
        NativeLibraryHelpers.checkStatus(handle, error);
        // Returns this so setters can chain.
        return this;
    } 
    

    public AudioOptions(long handle, boolean addRef) {
        this.handle =  handle; 
        // With addRef false, the wrapper takes its own native reference through addref; with true,
        // it adopts the reference the caller already holds.
        if (!addRef) {
            NativeLibrary.sam_audio_options_addref(handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }

}
