/*
 * Offers remote calibration controls: a NUC command, a NUC state property, a settable NUC interval
 * and a read-only shutter state. Most accessors return a new anonymous wrapper that forwards each
 * call to a native method on this instance. nucState is itself native, so its Property object is
 * built outside Java. nucInterval supports get and set but not subscription, while shutterState is
 * read-only with subscribe and unsubscribe.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

public final class Calibration {
    private Camera mCamera;
    private Calibration() {}

    /**
     * Each call returns a fresh stateless Command; executeSync has type Void, whose only value is
     * null, so a normal return carries no data.
     */
    public final Command<Void> nuc() {


        return new Command<Void>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr) {
                nativeNucExecute(cb, cbErr);
            }
            @Override
            public Void executeSync() {
                return nativeNucExecuteSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeNucIsAvailable();
            }
        };
    }
    private native Void nativeNucExecuteSync();
    private native void nativeNucExecute(OnReceived<Void> cb, OnRemoteError cbErr);
    private native boolean nativeNucIsAvailable();
    /**
     * Declared native, so unlike the other accessors no wrapper class is written here for the NUC
     * state.
     */
    public final native Property<NucState> nucState();

    private native NucState nativeNucStateGetSync();
    private native void nativeNucStateGet(OnReceived<NucState> cb, OnRemoteError cbErr);
    private native boolean nativeNucStateIsAvailable();
    private native ErrorCode nativeNucStateSubscribe(OnReceived<NucState> cb);
    private native void nativeNucStateUnsubscribe();

    public final Property<Integer> nucInterval() {


        return new PropertyNonsubscribable<Integer>() {
            @Override
            public void get(OnReceived<Integer> cb, OnRemoteError cbErr) {
                nativeNucIntervalGet(cb, cbErr);
            }
            @Override
            public Integer getSync() {
                // The native getter returns a primitive int, which is autoboxed to Integer here,
                // so getSync never returns null.
                return nativeNucIntervalGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeNucIntervalIsAvailable();
            }
            @Override
            public void set(Integer set, OnCompletion cb, OnRemoteError cbErr) {
                // The native setter takes an int, so the Integer is unboxed; passing null throws
                // NullPointerException before any native call, in both set and setSync.
                nativeNucIntervalSet(set, cb, cbErr);
            }
            @Override
            public ErrorCode setSync(Integer value) {
                // setSync reports its outcome as an ErrorCode instead of through a callback.
                return nativeNucIntervalSetSync(value);
            }
        };
    }

    private native int nativeNucIntervalGetSync();
    private native void nativeNucIntervalGet(OnReceived<Integer> cb, OnRemoteError cbErr);
    private native boolean nativeNucIntervalIsAvailable();
    private native ErrorCode nativeNucIntervalSetSync(int set);
    private native void nativeNucIntervalSet(int set, OnCompletion cb, OnRemoteError cbErr);
    public final Property<ShutterState> shutterState() {


        return new PropertyReadOnly<ShutterState>() {
            @Override
            public void get(OnReceived<ShutterState> cb, OnRemoteError cbErr) {
                nativeShutterStateGet(cb, cbErr);
            }
            @Override
            public ShutterState getSync() {
                return nativeShutterStateGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeShutterStateIsAvailable();
            }
            @Override
            public ErrorCode subscribe(OnReceived<ShutterState> cb) {
                return nativeShutterStateSubscribe(cb);
            }
            @Override
            public void unsubscribe() {
                nativeShutterStateUnsubscribe();
            }
        };
    }

    private native ShutterState nativeShutterStateGetSync();
    private native void nativeShutterStateGet(OnReceived<ShutterState> cb, OnRemoteError cbErr);
    private native boolean nativeShutterStateIsAvailable();
    private native ErrorCode nativeShutterStateSubscribe(OnReceived<ShutterState> cb);
    private native void nativeShutterStateUnsubscribe();

    /**
     * NucState values come from the native getters; reordering the constants changes their
     * ordinal() values.
     */
    public enum NucState {
        INVALID,
        PROGRESS,
        VALID_RAD,
        VALID_IMG,
        DESIRED,
        RAD_APPROX,
        BAD,
        UNKNOWN
    }

    public enum ShutterState {
        INVALID,
        OFF,
        ON,
        NUC,
        BAD,
        UNKNOWN
    }


}
