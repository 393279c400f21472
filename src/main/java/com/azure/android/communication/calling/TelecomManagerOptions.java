/*
 * Java wrapper around a native telecom-options object that holds the phone account id. Every
 * operation goes through the native handle, and instances are registered in ProjectedObjectCache
 * so lookups by handle return the same wrapper.
 */
package com.azure.android.communication.calling;

/**
 * Telecom manager options which are used to register Telecom manager
 */
public final class TelecomManagerOptions {
    static {
        // Loads the native libraries before any native method in this class can run.
        CallClient.loadNativeLibraries();
    }

    long handle;

    public TelecomManagerOptions(final String phoneAccountId) {
        final Out<Long> handleOut = new Out<Long>();
        final Status status = NativeLibrary.sam_telecom_manager_options_create_string_phone_account_id(phoneAccountId, handleOut);
        this.handle = handleOut.value;
        NativeLibraryHelpers.checkStatus(handle, status);
        // Registers the wrapper so getInstance with this handle finds it.
        ProjectedObjectCache.add(this, this.handle);
    }

    public static TelecomManagerOptions getInstance(long cookie, boolean transferOwnership) {
        if (transferOwnership) {
            // When ownership is transferred and a wrapper is already cached, the listener releases
            // the incoming reference so the cache hit does not keep an extra one.
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TelecomManagerOptions, TelecomManagerOptions.class, true, new ProjectedObjectCacheListener() {
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_telecom_manager_options_release(cookie);
                }
            });
        }
        return ProjectedObjectCache.getOrCreate(cookie, ModelClass.TelecomManagerOptions, TelecomManagerOptions.class, false);
    }

    @Override
    public void finalize() {
        // Releases the native reference when the wrapper is collected, then zeroes the handle.
        Status status = NativeLibrary.sam_telecom_manager_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        this.handle = 0;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * Get phone account ID used for telecom manager registration
     *
     * @return phone account ID
     */
    public String getPhoneAccountId() {
        final Out<String> phoneAccountIdOut = new Out<String>();
        final Status status = NativeLibrary.sam_telecom_manager_options_get_phone_account_id(this.handle, phoneAccountIdOut);
        NativeLibraryHelpers.checkStatus(this.handle, status);
        return phoneAccountIdOut.value;
    }

    public TelecomManagerOptions(long handle, boolean addRef) {
        this.handle = handle;
        // A native reference is added only when addRef is false; when it is true the handle's
        // existing reference is adopted and later released by finalize.
        if (!addRef) {
            NativeLibrary.sam_telecom_manager_options_addref(this.handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
}
