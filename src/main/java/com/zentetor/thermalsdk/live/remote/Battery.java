/*
 * Exposes a camera's battery charge level and charging state as read-only remote properties, each
 * backed by native methods on this instance. Each accessor builds a fresh PropertyReadOnly whose
 * get, getSync, isAvailable, subscribe and unsubscribe each forward to one matching native method,
 * so the wrappers hold no state of their own.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

public final class Battery {
    private Camera mCamera;
    /**
     * The private constructor means no Java code outside this class can create a Battery.
     */
    private Battery() {}


    /**
     * A new wrapper is returned on each call, but it keeps nothing itself, so subscribe on one
     * wrapper and unsubscribe on another still reach the same native pair on this instance.
     */
    public final Property<ChargingState> chargingState() {


        return new PropertyReadOnly<ChargingState>() {

            @Override
            public void get(OnReceived<ChargingState> cb, OnRemoteError cbErr) {
                nativeChargingStateGet(cb, cbErr);
            }
            @Override
            public ChargingState getSync() {
                return nativeChargingStateGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeChargingStateIsAvailable();
            }
            @Override
            public ErrorCode subscribe(OnReceived<ChargingState> cb) {
                return nativeChargingStateSubscribe(cb);
            }
            @Override
            public void unsubscribe() {
                nativeChargingStateUnsubscribe();
            }
        };
    }
    public final Property<Integer> percentage() {


        return new PropertyReadOnly<Integer>() {

            @Override
            public void get(OnReceived<Integer> cb, OnRemoteError cbErr) {
                nativePercentageGet(cb, cbErr);
            }
            @Override
            public Integer getSync() {
                return nativePercentageGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativePercentageIsAvailable();
            }
            @Override
            public ErrorCode subscribe(OnReceived<Integer> cb) {
                return nativePercentageSubscribe(cb);
            }
            @Override
            public void unsubscribe() {
                nativePercentageUnsubscribe();
            }
        };
    }


    private native Integer nativePercentageGetSync();
    private native void nativePercentageGet(OnReceived<Integer> cb, OnRemoteError cbErr);
    private native boolean nativePercentageIsAvailable();
    private native ErrorCode nativePercentageSubscribe(OnReceived<Integer> cb);
    private native void nativePercentageUnsubscribe();
    private native ChargingState nativeChargingStateGetSync();
    private native void nativeChargingStateGet(OnReceived<ChargingState> cb, OnRemoteError cbErr);
    private native boolean nativeChargingStateIsAvailable();
    private native ErrorCode nativeChargingStateSubscribe(OnReceived<ChargingState> cb);
    private native void nativeChargingStateUnsubscribe();

    /**
     * Constants are returned by the native getters; reordering them changes their ordinal()
     * values.
     */
    public enum ChargingState {
        DEVELOPER,
        NO_CHARGING,
        MANAGED_CHARGING,
        CHARGING_SMART_PHONE,
        FAULT,
        FAULT_HEAT,
        FAULT_BAD_CHARGER,
        CHARGING_SMART_PHONE_FAULT_HEAT,
        MANAGED_CHARGING_ONLY,
        CHARGING_SMART_PHONE_ONLY,
        BAD,
        }



}
