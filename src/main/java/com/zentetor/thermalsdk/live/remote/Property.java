package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;

/**
 * A camera property backed by a native instance, which can be read, written and subscribed on.
 */
public class Property<T> {
    private static final String TAG = Property.class.getSimpleName();
    private long mNativeInstance = 0;

    /**
     * The only way to attach a native handle from Java. It is private, so no caller outside this
     * class can supply one.
     */
    private Property(long nativeInstance){
        this.mNativeInstance = nativeInstance;
    }

    /**
     * Leaves the handle at zero, so every public method here throws Error unless a subclass
     * overrides it. The wrappers in RemoteCircle and RemoteControl override the methods they
     * expose.
     */
    public Property() {
    }

    /**
     * Throws Error rather than an exception, so catch (Exception) blocks do not intercept it. A
     * zero handle means no native peer is attached.
     */
    private void assertValidNativeProperty(String message){
        if (mNativeInstance == 0)
            throw new Error(message);
    }

    private static native void nativeDelete(long peer);

    @Override
    public void finalize() {
        // Resetting the handle to zero after deletion keeps a repeated finalize from freeing the
        // same native handle twice.
        if (mNativeInstance != 0) {
            nativeDelete(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    private native void getNative(OnReceived<T> onReceived, OnRemoteError onError);

    private native ErrorCode subscribeNative(OnReceived<T> onReceived);

    private native void unsubscribeNative();

    private native boolean isAvailableNative();

    private native void setNative(T value, OnCompletion onCompletion, OnRemoteError onError);

    private native T getSyncNative();

    private native ErrorCode setSyncNative(T value);

    /**
     *
     * Async get property asynchronously from the camera.
     *
     * @throws Error        if the native property is invalid
     * @param onReceived    where you will get value from the camera
     * @param onError       what will happen if the call fails
     */
    public void get(OnReceived<T> onReceived, OnRemoteError onError) {
        // The check must come before the native call, which needs a nonzero handle.
        assertValidNativeProperty("Native Property invalid when calling get().");
        getNative(onReceived, onError);
    }

    /**
     *
     * Subscribe on changes to the property
     *
     * @throws Error    if the native property is invalid
     * @param onReceived where you will get value from the camera
     *
     */
    public ErrorCode subscribe(OnReceived<T> onReceived){
        assertValidNativeProperty("Native Property invalid when calling subscribe().");
        return subscribeNative(onReceived);
    }


    /**
     *
     * Unsubscribe to the property
     *
     * @throws Error    if the native property is invalid
     *
     */
    public void unsubscribe() {
        assertValidNativeProperty("Native Property invalid when calling unsubscribe().");
        unsubscribeNative();
    }

    /**
     *
     * @return true if available else false
     * @throws Error if the native property is invalid
     */
    public boolean isAvailable(){
        assertValidNativeProperty("Native Property invalid when calling isAvailable().");
        return isAvailableNative();
    }

    /**
     *
     * Async set property asynchronously from the camera.
     *
     * @throws Error            if the native property is invalid
     * @param t                 type to set
     * @param onCompletion      what will happen after value is set
     * @param onError           what will happen if the call fails
     */
    public void set(T t, OnCompletion onCompletion, OnRemoteError onError){
        assertValidNativeProperty("Native Property invalid when calling set().");
        setNative(t, onCompletion, onError);
    }

    /**
     *
     * Sync set property From the camera
     *
     * @param value Property to set
     * @throws Error    if the native property is invalid
     * @return          ErrorCode
     */
    public ErrorCode setSync(T value) {
        assertValidNativeProperty("Native Property invalid when calling setSync().");
        return setSyncNative(value);
    }

    /**
     *
     * Sync get property From the camera
     *
     * @throws Error                    if the native property is invalid
     * @return                          property value
     */
    public T getSync(){
        assertValidNativeProperty("Native Property invalid when calling getSync().");
        return getSyncNative();
    }
}
