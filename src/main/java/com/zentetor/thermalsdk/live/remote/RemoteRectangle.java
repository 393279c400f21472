/*
 * Presents a rectangular measurement area on a remote image through Property objects whose methods
 * each call a native binding with the shape's id. The rectangle itself, the calculation mask and
 * marker activity are writable through PropertyNonsubscribable, with a callback-driven get/set and
 * blocking getSync/setSync. Average, minimum and maximum values and the hot and cold marker
 * positions are read-only, produced by the private factories markerValue and markerPosition from
 * an enum constant that the native call uses to pick the quantity. The calculation mask is
 * exchanged with native code as an array and exposed to callers as a List.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.Arrays;
import java.util.List;

/**
 *  The shape used for measurement of a section in the image.
 *
 */
public class RemoteRectangle extends RemoteShape {

    /**
     * Private constructor: instances cannot be created with new from outside this class.
     */
    private RemoteRectangle(){

    }

    /**
     * Property for observing rectangle
     */
    public Property<Rectangle> shape() {
        // A fresh anonymous Property is created on every call; it keeps nothing itself and uses
        // the enclosing id at call time.
        return new PropertyNonsubscribable<Rectangle>() {

            @Override
            public void get(OnReceived<Rectangle> onReceived, OnRemoteError onError) {
                // Callbacks come before id in the shape bindings, the reverse of the calc mask
                // bindings, so argument order must follow each native declaration.
                nativeShapeGet(onReceived, onError, id);
            }

            @Override
            public Rectangle getSync() {
                return nativeShapeGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeShapeIsAvailable(id);
            }

            @Override
            public void set(Rectangle value, OnCompletion onCompletion, OnRemoteError onError) {
                nativeShapeSet(value, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Rectangle value) {
                // Blocking write: the ErrorCode from the native layer is returned as is.
                return nativeShapeSetSync(value, id);
            }
        };
    }

    /**
     * Factory behind the three value accessors: the captured MeasurementValueType, e.g. MAX for
     * hotSpotValue, is passed unchanged to get, getSync and isAvailable alike.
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
     * Measured average temperature value inside shape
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
                // Arrays.asList wraps the delivered array without copying, producing a fixed-size
                // list; add or remove on it throws UnsupportedOperationException.
                nativeCalcMaskGet(id, array -> onReceived.onReceived(Arrays.asList(array)), onError);
            }

            @Override
            public List<MeasurementCalcMask> getSync() {
                // Same wrapping for the blocking read; the list stays backed by the returned
                // array.
                return Arrays.asList(nativeCalcMaskGetSync(id));
            }

            @Override
            public boolean isAvailable() {
                return nativeCalcMaskIsAvailable(id);
            }

            @Override
            public void set(List<MeasurementCalcMask> value, OnCompletion onCompletion, OnRemoteError onError) {
                // The list is converted with toArray on a zero-length array, which allocates one
                // of the list's size, e.g. three masks yield a three-element array; a null list
                // fails with NullPointerException here.
                nativeCalcMaskSet(id, value.toArray(new MeasurementCalcMask[]{}), onCompletion, onError);
            }

            @Override
            public ErrorCode setSync(List<MeasurementCalcMask> value) {
                return nativeCalcMaskSetSync(id, value.toArray(new MeasurementCalcMask[]{}));
            }
        };
    }

    /**
     * Factory for marker positions: the captured MarkerType, COLD_SPOT or HOT_SPOT, selects which
     * point every native call returns.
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

    @Override
    public RemoteMeasurementType getType() {
        // Lets code working on RemoteShape tell that this instance is a rectangle.
        return RemoteMeasurementType.RECTANGLE;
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
                // Autoboxing of the native boolean means this Boolean is never null.
                return nativeMarkersActiveGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkersActiveIsAvailable(id);
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onError) {
                // Unboxing for the native boolean parameter throws NullPointerException if value
                // is null.
                nativeMarkersActiveSet(value, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                return nativeMarkersActiveSetSync(value, id);
            }
        };
    }

    //Native binding
    private native void nativeCalcMaskGet(int id, OnReceived<MeasurementCalcMask[]> onReceived, OnRemoteError onError);
    /**
     * The calc mask bindings are package-private final, not private, and take id first.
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

    private native void nativeShapeGet(OnReceived<Rectangle> onReceived, OnRemoteError onError, int id);
    private native Rectangle nativeShapeGetSync(int id);
    private native boolean nativeShapeIsAvailable(int id);
    private native void nativeShapeSet(Rectangle value, OnCompletion onCompletion, OnRemoteError onError, int id);
    private native ErrorCode nativeShapeSetSync(Rectangle value, int id);
}
