/*
 * Controls a camera's focus remotely: an autofocus command plus three settable settings for how
 * focus is calculated, the focus distance and the autofocus mode. Each accessor returns a new
 * anonymous Command or PropertyNonsubscribable whose methods forward one-to-one to native methods
 * on this instance, so the wrappers hold nothing and any two are interchangeable. None of these
 * properties offers subscribe, so values are read with get or getSync rather than by subscription.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

public final class Focus {
    private Camera mCamera;
    private Focus() {}

    /**
     * Each execute call triggers one native autofocus run; execute reports through cb or cbErr,
     * and executeSync returns Void, whose only value is null.
     */
    public final Command<Void> autofocus() {


        return new Command<Void>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr) {
                nativeAutofocusExecute(cb, cbErr);
            }
            @Override
            public Void executeSync() {
                return nativeAutofocusExecuteSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeAutofocusIsAvailable();
            }
        };
    }
    private native Void nativeAutofocusExecuteSync();
    private native void nativeAutofocusExecute(OnReceived<Void> cb, OnRemoteError cbErr);
    private native boolean nativeAutofocusIsAvailable();
    /**
     * get and set report through callbacks, cb for success and cbErr for failure, while getSync
     * returns the value and setSync returns an ErrorCode.
     */
    public final Property<CalculationMethod> calculationMethod() {


        return new PropertyNonsubscribable<CalculationMethod>() {
            @Override
            public void get(OnReceived<CalculationMethod> cb, OnRemoteError cbErr) {
                nativeFocusCalculationMethodGet(cb, cbErr);
            }
            @Override
            public CalculationMethod getSync() {
                return nativeFocusCalculationMethodGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeFocusCalculationMethodIsAvailable();
            }
            @Override
            public void set(CalculationMethod set, OnCompletion cb, OnRemoteError cbErr) {
                // The enum is passed to native code as an object with no unboxing, so a null value
                // reaches the native setter unchanged.
                nativeFocusCalculationMethodSet(set, cb, cbErr);
            }
            @Override
            public ErrorCode setSync(CalculationMethod value) {
                return nativeFocusCalculationMethodSetSync(value);
            }
        };
    }

    private native CalculationMethod nativeFocusCalculationMethodGetSync();
    private native void nativeFocusCalculationMethodGet(OnReceived<CalculationMethod> cb, OnRemoteError cbErr);
    private native boolean nativeFocusCalculationMethodIsAvailable();
    private native ErrorCode nativeFocusCalculationMethodSetSync(CalculationMethod set);
    private native void nativeFocusCalculationMethodSet(CalculationMethod set, OnCompletion cb, OnRemoteError cbErr);
    public final Property<Distance> distance() {


        return new PropertyNonsubscribable<Distance>() {
            @Override
            public void get(OnReceived<Distance> cb, OnRemoteError cbErr) {
                nativeFocusDistanceGet(cb, cbErr);
            }
            @Override
            public Distance getSync() {
                // getSync returns whatever enum object native code hands back; this wrapper does
                // no checking or conversion.
                return nativeFocusDistanceGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeFocusDistanceIsAvailable();
            }
            @Override
            public void set(Distance set, OnCompletion cb, OnRemoteError cbErr) {
                nativeFocusDistanceSet(set, cb, cbErr);
            }
            @Override
            public ErrorCode setSync(Distance value) {
                return nativeFocusDistanceSetSync(value);
            }
        };
    }
    private native Distance nativeFocusDistanceGetSync();
    private native void nativeFocusDistanceGet(OnReceived<Distance> cb, OnRemoteError cbErr);
    private native boolean nativeFocusDistanceIsAvailable();
    private native ErrorCode nativeFocusDistanceSetSync(Distance set);
    private native void nativeFocusDistanceSet(Distance set, OnCompletion cb, OnRemoteError cbErr);
    /**
     * Sets whether autofocus runs as NORMAL or CONTINUOUS; the value is a plain enum passed
     * straight to native code.
     */
    public final Property<AutoFocusMode> mode() {


        return new PropertyNonsubscribable<AutoFocusMode>() {
            @Override
            public void get(OnReceived<AutoFocusMode> cb, OnRemoteError cbErr) {
                nativeFocusModeGet(cb, cbErr);
            }
            @Override
            public AutoFocusMode getSync() {
                return nativeFocusModeGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeFocusModeIsAvailable();
            }
            @Override
            public void set(AutoFocusMode set, OnCompletion cb, OnRemoteError cbErr) {
                nativeFocusModeSet(set, cb, cbErr);
            }
            @Override
            public ErrorCode setSync(AutoFocusMode value) {
                return nativeFocusModeSetSync(value);
            }
        };
    }

    private native AutoFocusMode nativeFocusModeGetSync();
    private native void nativeFocusModeGet(OnReceived<AutoFocusMode> cb, OnRemoteError cbErr);
    private native boolean nativeFocusModeIsAvailable();
    private native ErrorCode nativeFocusModeSetSync(AutoFocusMode set);
    private native void nativeFocusModeSet(AutoFocusMode set, OnCompletion cb, OnRemoteError cbErr);

    /**
     * AUTO is a constant of this enum like the others, so choosing it is a single set call rather
     * than a separate switch.
     */
    public enum CalculationMethod {
        CONTRAST,
        LASER,
        AUTO
    }

    /**
     * Distance offers only the coarse NEAR and FAR plus AUTO, with no numeric distance.
     */
    public enum Distance {
        NEAR,
        FAR,
        AUTO
    }

    /**
     * Constants are exchanged with native code by the getters and setters above; reordering them
     * changes their ordinal() values.
     */
    public enum AutoFocusMode {
        NORMAL,
        CONTINUOUS
    }


}
