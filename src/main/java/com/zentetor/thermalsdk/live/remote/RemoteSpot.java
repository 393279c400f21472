/*
 * Exposes a single-point remote measurement through two Property wrappers that call native
 * bindings with the shape's id. The position is writable, with callback-based get/set and blocking
 * getSync/setSync; the measured ThermalValue is read-only. Each accessor builds a new wrapper per
 * call.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

/**
 * Remote placeable that represent a measurement on the image
 */
public class RemoteSpot extends RemoteShape {

    /**
     * Private, so a RemoteSpot cannot be created with new from outside this class.
     */
    private RemoteSpot() {

    }

    @Override
    public RemoteMeasurementType getType() {
        return RemoteMeasurementType.SPOT;
    }

    /**
     * Position of the measurement in the frame
     */
    public final Property<Point> position() {
        // New stateless wrapper per call; every method reads the enclosing id when it runs.
        return new PropertyNonsubscribable<Point>() {

            @Override
            public void get(OnReceived<Point> onReceived, OnRemoteError onError) {
                // Spot bindings take the id first, then the value or callbacks.
                nativePositionGet(id, onReceived, onError);
            }

            @Override
            public Point getSync() {
                return nativePositionGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativePositionIsAvailable(id);
            }

            @Override
            public void set(Point value, OnCompletion onCompletion, OnRemoteError onError) {
                nativePositionSet(id, value, onCompletion, onError);
            }


            @Override
            public ErrorCode setSync(Point value) {
                return nativePositionSetSync(id, value);
            }
        };
    }

    /**
     * Measured value (temperature)
     */
    public final Property<ThermalValue> value() {
        // Read-only: only get, getSync and isAvailable are provided, each forwarding to its native
        // binding with the id.
        return new PropertyNonsubscribableAndReadOnly<ThermalValue>() {

            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onError) {
                nativeValueGet(id, onReceived, onError);
            }

            @Override
            public ThermalValue getSync() {
                return nativeValueGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeValueIsAvailable(id);
            }
        };
    }

    private native void nativePositionGet(int id, OnReceived<Point> onReceived, OnRemoteError onError);
    private native Point nativePositionGetSync(int id);
    private native boolean nativePositionIsAvailable(int id);
    private native void nativePositionSet(int id, Point value, OnCompletion onCompletion, OnRemoteError onError);
    private native ErrorCode nativePositionSetSync(int id, Point value);

    private native void nativeValueGet(int id, OnReceived<ThermalValue> onReceived, OnRemoteError onError);
    private native ThermalValue nativeValueGetSync(int id);
    private native boolean nativeValueIsAvailable(int id);
}
