/*
 * Exposes one remote setting, whether the overlay is hidden, as a writable, non-subscribable
 * property whose methods forward to native methods of this object through Overlay.this; each call
 * to hide() builds a new wrapper.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

/**
 * Controller for Overlays.
 *
 */
public final class Overlay {

    private Camera mCamera;
    /**
     * The constructor is private, so other classes cannot create an Overlay with new.
     */
    private Overlay() { }

    private native boolean nativeHideIsAvailable();
    private native ErrorCode nativeHideSetSync(boolean param);
    /**
     * Unlike the other getters, this blocking native returns a boxed Boolean, so getSync passes
     * its result through without boxing.
     */
    private native Boolean nativeHideGetSync();
    private native void nativeHideSet(boolean param, OnCompletion onCompletion, OnRemoteError onError);
    private native void nativeHideGet(OnReceived<Boolean> onValue, OnRemoteError onError);

    /**
     * Whether the overlay is hidden.
     */
    public final Property<Boolean> hide() {
        return new PropertyNonsubscribable<Boolean>() {

            @Override
            public boolean isAvailable() {
                return Overlay.this.nativeHideIsAvailable();
            }

            @Override
            public Boolean getSync() {
                return Overlay.this.nativeHideGetSync();
            }

            @Override
            public void get(OnReceived<Boolean> onValue, OnRemoteError onError) {
                Overlay.this.nativeHideGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(Boolean arg) {
                // arg is unboxed to the native boolean parameter, so passing null throws
                // NullPointerException before the call.
                return Overlay.this.nativeHideSetSync(arg);
            }

            @Override
            public void set(Boolean arg, OnCompletion onCompletion, OnRemoteError onError) {
                // The same unboxing applies here. A null arg throws before either callback reaches
                // native code.
                Overlay.this.nativeHideSet(arg, onCompletion, onError);
            }
        };
    }
}
