package com.azure.android.communication.calling;

import com.azure.android.communication.common.PhoneNumberIdentifier;

/**
 * Encapsulates phone number options available during a call.
 */
public final class AddPhoneNumberOptions {

    long handle =0;

    static {
        CallClient.loadNativeLibraries();
    }

    public AddPhoneNumberOptions() {
        Out<Long> handle = new Out<Long>();

        Status rc = NativeLibrary.sam_add_phone_number_options_create(handle);

        // The handle is stored before the status check. The object is added to the cache only
        // after the check passes.
        this.handle = handle.value;
        NativeLibraryHelpers.checkStatus(handle.value, rc);
        ProjectedObjectCache.add(this, handle.value);
    }

    /**
     * The alternate ID params of adding phone number as MRI string
     */
    private String getAlternateId() {
        // Reads the alternate ID in its MRI string form.
        Out<String> alterNateId = new Out<String>();
        Status error = NativeLibrary.sam_add_phone_number_options_get_alternate_id(handle, alterNateId);
        NativeLibraryHelpers.checkStatus(handle, error);
        return alterNateId.value;
    }

    public static AddPhoneNumberOptions getInstance(long cookie, boolean addClassCache) {
        if (addClassCache) {
            // On a cache hit, the extra native reference on cookie is released and the existing
            // wrapper is returned.
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AddPhoneNumberOptions, AddPhoneNumberOptions.class, true, new ProjectedObjectCacheListener(){
                @Override
                public void onCacheHit() {
                    NativeLibrary.sam_add_phone_number_options_release(cookie);
                }
            });
        } else {
            return ProjectedObjectCache.getOrCreate(cookie, ModelClass.AddPhoneNumberOptions, AddPhoneNumberOptions.class, false);
        }
    }

    /**
     * The alternate ID params of adding phone number as MRI string
     */
    
    private AddPhoneNumberOptions setAlternateId(String value) {
        Status error = NativeLibrary.sam_add_phone_number_options_set_alternate_id(handle, value);
        NativeLibraryHelpers.checkStatus(handle, error);
        return this;
    }
    
    
    /**
     * Runs at collection. It drops this object's native reference and leaves the handle at 0.
     */
    public void finalize() {
        Status error = NativeLibrary.sam_add_phone_number_options_release(this.handle);
        NativeLibraryHelpers.checkStatus(this.handle, error);
        this.handle = 0;
    }

    /**
     * The alternate ID params of adding phone number as identifier.
     */
    public PhoneNumberIdentifier getAlternateCallerId() {
        String platformType = getAlternateId();
        // The MRI string is parsed back into an identifier. The cast throws ClassCastException if
        // the result is not a phone number identifier.
        return (PhoneNumberIdentifier)IdentifierHelpers.from(platformType);
    }

    /**
     * Supply the handle for this model.
     * @return The model handle to use for platform calls.
     */
    public long getHandle() {
        return handle;
    }

    /**
     * The alternate ID params of adding phone number as identifier
     */
    public AddPhoneNumberOptions setAlternateCallerId(PhoneNumberIdentifier value) {
            // Stored natively as an MRI string.
            return setAlternateId(IdentifierHelpers.toMRI(value));
    }
 
    

    /**
     * An extra native reference is taken only when addRef is false. Pass true when the caller's
     * reference is handed over to this object.
     */
    public AddPhoneNumberOptions(long handle, boolean addRef) {
        this.handle =  handle; 
        if (!addRef) {
            NativeLibrary.sam_add_phone_number_options_addref(handle);
        }
        ProjectedObjectCache.add(this, this.handle);
    }
    /**
     * Phone number options of adding phone number with alternate caller ID
     * @param alternateCallerId the alternate caller ID
     */
    public AddPhoneNumberOptions(PhoneNumberIdentifier alternateCallerId) {
        // this() must run first so that a native handle exists before the alternate ID is set.
        this();
        setAlternateId(IdentifierHelpers.toMRI(alternateCallerId));
    }


}
