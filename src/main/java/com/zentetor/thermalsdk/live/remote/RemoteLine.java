/*
 * Exposes a line measurement on a remote image as a set of Property objects, each built on demand
 * as an anonymous class whose methods forward to a native binding along with the shape's id.
 * Writable properties (shape, calculation mask, marker activity) extend PropertyNonsubscribable
 * and offer a callback-based get/set plus blocking getSync/setSync that return a value or an
 * ErrorCode. Read-only marker values and positions extend PropertyNonsubscribableAndReadOnly. They
 * come from two private factories that pass a MeasurementValueType or MarkerType through to the
 * native call, so the public accessors differ only in that enum constant.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Line;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.Arrays;
import java.util.List;

/**
 * Remote placeable that represent a line measurement on the image
 */
public class RemoteLine extends RemoteShape {

    /**
     * Private, so no code outside this class can construct a RemoteLine with new.
     */
    private RemoteLine() {
    }

    /**
     * Property for observing line shape
     */
    public Property<Line> shape() {
        // Each call returns a new stateless wrapper that reads the enclosing id whenever one of
        // its methods runs, so any number of these wrappers all reach the same native line.
        return new PropertyNonsubscribable<Line>() {

            @Override
            public void get(OnReceived<Line> onReceived, OnRemoteError onError) {
                // The shape bindings take the callbacks before the id, while the calc mask
                // bindings take the id first; keep each call matched to its native declaration
                // below.
                nativeShapeGet(onReceived, onError, id);
            }

            @Override
            public Line getSync() {
                return nativeShapeGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeShapeIsAvailable(id);
            }

            @Override
            public void set(Line value, OnCompletion onCompletion, OnRemoteError onError) {
                // The asynchronous set reports its outcome only through onCompletion or onError,
                // whereas setSync hands back an ErrorCode directly.
                nativeShapeSet(value, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Line value) {
                return nativeShapeSetSync(value, id);
            }
        };
    }

    /**
     * Shared factory for the temperature readings: measureValueType is captured once and forwarded
     * unchanged to all three native calls, e.g. averageTemperatureValue passes AVERAGE and
     * coldSpotValue passes MIN.
     */
    private Property<ThermalValue> markerValue(final MeasurementValueType measureValueType) {
        return new PropertyNonsubscribableAndReadOnly<ThermalValue>() {

            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onError) {
                nativeMarkerValueGet(onReceived, onError, id, measureValueType);
            }

            @Override
            public ThermalValue getSync() {
                return nativeMarkerValueGetSync(id, measureValueType);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkerValueIsAvailable(id, measureValueType);
            }
        };
    }

    /**
     * Measured average value of line
     */
    public Property<ThermalValue> averageTemperatureValue() {
        return markerValue(MeasurementValueType.AVERAGE);
    }

    /**
     * Selected calculation markers
     */
    public final Property<List<MeasurementCalcMask>> calcMask() {
        return new PropertyNonsubscribable<List<MeasurementCalcMask>>() {

            @Override
            public void get(OnReceived<List<MeasurementCalcMask>> onReceived, OnRemoteError onError) {
                // The native side delivers an array; the lambda wraps it with Arrays.asList,
                // giving a fixed-size list backed by that array, so receivers cannot add or remove
                // entries. Errors go to onError untouched.
                nativeCalcMaskGet(id, array -> onReceived.onReceived(Arrays.asList(array)), onError);
            }

            @Override
            public List<MeasurementCalcMask> getSync() {
                // Same array-to-list wrapping as the asynchronous get, returned directly to the
                // caller.
                return Arrays.asList(nativeCalcMaskGetSync(id));
            }

            @Override
            public boolean isAvailable() {
                return nativeCalcMaskIsAvailable(id);
            }

            @Override
            public void set(List<MeasurementCalcMask> value, OnCompletion onCompletion, OnRemoteError onError) {
                // toArray with a zero-length array allocates a correctly sized one, e.g. a list of
                // two masks becomes a two-element array; an empty list goes out as an empty array,
                // and a null list throws NullPointerException before any native call.
                nativeCalcMaskSet(id, value.toArray(new MeasurementCalcMask[]{}), onCompletion, onError);
            }

            @Override
            public ErrorCode setSync(List<MeasurementCalcMask> value) {
                return nativeCalcMaskSetSync(id, value.toArray(new MeasurementCalcMask[]{}));
            }
        };
    }

    /**
     * Shared factory for the hot and cold marker positions; markerType is captured and passed to
     * each native call to choose which marker's point is read.
     */
    private Property<Point> markerPosition(final MarkerType markerType) {
        return new PropertyNonsubscribableAndReadOnly<Point>() {

            @Override
            public void get(OnReceived<Point> onReceived, OnRemoteError onError) {
                nativeMarkerPositionGet(onReceived, onError, id, markerType);
            }

            @Override
            public Point getSync() {
                return nativeMarkerPositionGetSync(id, markerType);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkerPositionIsAvailable(id, markerType);
            }
        };
    }

    /**
     * Position of cold measurement marker
     */
    public Property<Point> coldSpotPosition() {
        return markerPosition(MarkerType.COLD_SPOT);
    }

    /**
     * Cold measurement value
     */
    public Property<ThermalValue> coldSpotValue() {
        return markerValue(MeasurementValueType.MIN);
    }

    /**
     * Identifies this shape as a line to code that handles RemoteShape generically.
     */
    @Override
    public RemoteMeasurementType getType() {
        return RemoteMeasurementType.LINE;
    }

    /**
     * Position of hot measurement marker
     */
    public Property<Point> hotSpotPosition() {
        return markerPosition(MarkerType.HOT_SPOT);
    }

    /**
     * Maximum temperature value measured inside shape
     */
    public Property<ThermalValue> hotSpotValue() {
        return markerValue(MeasurementValueType.MAX);
    }

    /**
     * Whether markers are active
     */
    public Property<Boolean> markersActive() {
        return new PropertyNonsubscribable<Boolean>() {

            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onError) {
                nativeMarkersActiveGet(onReceived, onError, id);
            }

            @Override
            public Boolean getSync() {
                // The native boolean is autoboxed here, so the returned Boolean is never null.
                return nativeMarkersActiveGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkersActiveIsAvailable(id);
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onError) {
                // The Boolean is unboxed for the native boolean parameter, so a null value throws
                // NullPointerException before reaching native code.
                nativeMarkersActiveSet(value, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeMarkersActiveSetSync(value, id);
            }
        };
    }

    //Native bindings
    private native void nativeCalcMaskGet(int id, OnReceived<MeasurementCalcMask[]> onReceived, OnRemoteError onError);
    /**
     * These calc mask bindings are package-private final rather than private, and they take the id
     * as their first argument.
     */
    final native boolean nativeCalcMaskIsAvailable(int id);
    final native MeasurementCalcMask[] nativeCalcMaskGetSync(int id);
    final native void nativeCalcMaskSet(int id, MeasurementCalcMask value[], OnCompletion onCompletion, OnRemoteError onError);
    final native ErrorCode nativeCalcMaskSetSync(int id, MeasurementCalcMask value[]);

    private native void nativeMarkerPositionGet(OnReceived<Point> onReceived, OnRemoteError onError, int id, MarkerType markerType);
    private native Point nativeMarkerPositionGetSync(int id, MarkerType markerType);
    private native boolean nativeMarkerPositionIsAvailable(int id, MarkerType markerType);

    private native void nativeMarkerValueGet(OnReceived<ThermalValue> onReceived, OnRemoteError onError, int id, MeasurementValueType measurementValueType);
    private native ThermalValue nativeMarkerValueGetSync(int id, MeasurementValueType measurementValueType);
    private native boolean nativeMarkerValueIsAvailable(int id, MeasurementValueType measurementValueType);

    private native void nativeMarkersActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onError, int id);
    private native boolean nativeMarkersActiveGetSync(int id);
    private native boolean nativeMarkersActiveIsAvailable(int id);
    private native void nativeMarkersActiveSet(boolean value, OnCompletion onCompletion, OnRemoteError onError, int id);
    private native ErrorCode nativeMarkersActiveSetSync(boolean value, int id);

    private native void nativeShapeGet(OnReceived<Line> onReceived, OnRemoteError onError, int id);
    private native Line nativeShapeGetSync(int id);
    private native boolean nativeShapeIsAvailable(int id);
    private native void nativeShapeSet(Line value, OnCompletion onCompletion, OnRemoteError onError, int id);
    private native ErrorCode nativeShapeSetSync(Line value, int id);
}
