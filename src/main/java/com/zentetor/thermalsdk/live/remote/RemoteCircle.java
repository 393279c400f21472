package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Circle;
import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.ThermalValue;

import java.util.Arrays;
import java.util.List;

/**
 * Remote access to a circle measurement tool.
 */
@SuppressWarnings({"UnusedReturnValue", "unused"})
public class RemoteCircle extends RemoteShape {
    // No other constructor is declared, so code outside this class cannot create instances.
    private RemoteCircle() {
    }

    //region native method definitions

    private native void nativeCalcMaskGet(int id, OnReceived<MeasurementCalcMask[]> onReceived, OnRemoteError onError);

    final native MeasurementCalcMask[] nativeCalcMaskGetSync(int id);

    final native boolean nativeCalcMaskIsAvailable(int id);

    final native void nativeCalcMaskSet(int id, MeasurementCalcMask[] masks, OnCompletion onCompletion, OnRemoteError onError);

    final native ErrorCode nativeCalcMaskSetSync(int id, MeasurementCalcMask[] masks);

    private native void nativeMarkerPositionGet(OnReceived<Point> onReceived, OnRemoteError onError, int id, MarkerType type);

    private native Point nativeMarkerPositionGetSync(int id, MarkerType type);

    private native boolean nativeMarkerPositionIsAvailable(int id, MarkerType type);

    private native void nativeMarkerValueGet(OnReceived<ThermalValue> onReceived, OnRemoteError onError, int id, MeasurementValueType type);

    private native ThermalValue nativeMarkerValueGetSync(int id, MeasurementValueType type);

    private native boolean nativeMarkerValueIsAvailable(int id, MeasurementValueType type);

    private native boolean nativeMarkersActiveGetSync(int id);

    private native void nativeMarkersActiveGet(OnReceived<Boolean> onReceived, OnRemoteError onError, int id);

    private native boolean nativeMarkersActiveIsAvailable(int id);

    private native void nativeMarkersActiveSet(boolean markersActive, OnCompletion onCompletion, OnRemoteError onError, int id);

    private native ErrorCode nativeMarkersActiveSetSync(boolean markersActive, int id);

    private native Circle nativeShapeGetSync(int id);

    private native void nativeShapeGet(OnReceived<Circle> onReceived, OnRemoteError onError, int id);

    private native boolean nativeShapeIsAvailable(int id);

    private native void nativeShapeSet(Circle shape, OnCompletion onCompletion, OnRemoteError onError, int id);

    private native ErrorCode nativeShapeSetSync(Circle shape, int id);

//endregion
    ///////////////////////////////////////////////////////////////////////////
// Property definitions
///////////////////////////////////////////////////////////////////////////

    /**
     * Average temperature value of the statistics area.
     *
     * @return The property being represented.
     * @see #nativeMarkerValueIsAvailable(int, MeasurementValueType)
     * @see #nativeMarkerValueGet(OnReceived, OnRemoteError, int, MeasurementValueType)
     * @see #nativeMarkerValueGetSync(int, MeasurementValueType)
     */
    public Property<ThermalValue> averageTemperatureValue() {
        // AVERAGE, MIN and MAX select which statistic the shared marker-value natives return.
        return markerValue(MeasurementValueType.AVERAGE);
    }

    /**
     * Associated calculation mask.
     *
     * @return The property being represented.
     * @see #nativeCalcMaskIsAvailable(int)
     * @see #nativeCalcMaskGet(int, OnReceived, OnRemoteError)
     * @see #nativeCalcMaskGetSync(int)
     * @see #nativeCalcMaskSet(int, MeasurementCalcMask[], OnCompletion, OnRemoteError)
     * @see #nativeCalcMaskSetSync(int, MeasurementCalcMask[])
     */
    public final Property<List<MeasurementCalcMask>> calcMask() {
        // Returns a new wrapper on each call. It holds a reference to this circle, not a snapshot
        // of the mask list.
        return new CalcMaskProperty(this);
    }

    /**
     * Position of the cold spot marker inside the circle, if any.
     *
     * @return The property being represented.
     * @see #nativeMarkerPositionIsAvailable(int, MarkerType)
     * @see #nativeMarkerPositionGet(OnReceived, OnRemoteError, int, MarkerType)
     * @see #nativeMarkerPositionGetSync(int, MarkerType)
     */
    public Property<Point> coldSpotPosition() {
        return markerPosition(MarkerType.COLD_SPOT);
    }

    /**
     * Temperature value at the cold spot marker, if any.
     *
     * @return The property being represented.
     * @see #nativeMarkerValueIsAvailable(int, MeasurementValueType)
     * @see #nativeMarkerValueGet(OnReceived, OnRemoteError, int, MeasurementValueType)
     * @see #nativeMarkerValueGetSync(int, MeasurementValueType)
     */
    public Property<ThermalValue> coldSpotValue() {
        // The cold spot value reads MIN and the hot spot value reads MAX. Swapping them would swap
        // the two readings.
        return markerValue(MeasurementValueType.MIN);
    }

    /**
     * Tool type.
     *
     * @return The measurement type of this tool.
     */
    @Override
    public RemoteMeasurementType getType() {
        return RemoteMeasurementType.CIRCLE;
    }

    /**
     * Position of the hot spot marker inside the circle, if any.
     *
     * @return The property being represented.
     * @see #nativeMarkerPositionIsAvailable(int, MarkerType)
     * @see #nativeMarkerPositionGet(OnReceived, OnRemoteError, int, MarkerType)
     * @see #nativeMarkerPositionGetSync(int, MarkerType)
     */
    public Property<Point> hotSpotPosition() {
        return markerPosition(MarkerType.HOT_SPOT);
    }

    /**
     * Temperature value at the hot spot marker, if any.
     *
     * @return The property being represented.
     * @see #nativeMarkerValueIsAvailable(int, MeasurementValueType)
     * @see #nativeMarkerValueGet(OnReceived, OnRemoteError, int, MeasurementValueType)
     * @see #nativeMarkerValueGetSync(int, MeasurementValueType)
     */
    public Property<ThermalValue> hotSpotValue() {
        return markerValue(MeasurementValueType.MAX);
    }

    /**
     * If true, markers are enabled.
     *
     * @return The property being represented.
     * @see #nativeMarkersActiveIsAvailable(int)
     * @see #nativeMarkersActiveGet(OnReceived, OnRemoteError, int)
     * @see #nativeMarkersActiveGetSync(int)
     * @see #nativeMarkersActiveSet(boolean, OnCompletion, OnRemoteError, int)
     * @see #nativeMarkersActiveSetSync(boolean, int)
     */
    public Property<Boolean> markersActive() {
        // Each call builds a fresh wrapper. id is read from the enclosing circle on every call,
        // not copied when the wrapper is made.
        return new PropertyNonsubscribable<Boolean>() {
            @Override
            public void get(OnReceived<Boolean> onReceived, OnRemoteError onError) {
                nativeMarkersActiveGet(onReceived, onError, id);
            }

            @Override
            public Boolean getSync() {
                return nativeMarkersActiveGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkersActiveIsAvailable(id);
            }

            @Override
            public void set(Boolean value, OnCompletion onCompletion, OnRemoteError onError) {
                // value is unboxed to boolean for the native call, so a null Boolean throws
                // NullPointerException before anything reaches the camera.
                nativeMarkersActiveSet(value, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Boolean value) {
                // Same unboxing as set: a null value throws NullPointerException here.
                return nativeMarkersActiveSetSync(value, id);
            }
        };
    }

    /**
     * The shape of this circle.
     *
     * @return The property being represented.
     * @see #nativeShapeIsAvailable(int)
     * @see #nativeShapeGet(OnReceived, OnRemoteError, int)
     * @see #nativeShapeGetSync(int)
     * @see #nativeShapeSet(Circle, OnCompletion, OnRemoteError, int)
     * @see #nativeShapeSetSync(Circle, int)
     */
    public Property<Circle> shape() {
        // Same pattern as markersActive: a fresh wrapper, with id read on each call.
        return new PropertyNonsubscribable<Circle>() {
            @Override
            public void get(OnReceived<Circle> onReceived, OnRemoteError onError) {
                nativeShapeGet(onReceived, onError, id);
            }

            @Override
            public Circle getSync() {
                return nativeShapeGetSync(id);
            }

            @Override
            public boolean isAvailable() {
                return nativeShapeIsAvailable(id);
            }

            @Override
            public void set(Circle shape, OnCompletion onCompletion, OnRemoteError onError) {
                nativeShapeSet(shape, onCompletion, onError, id);
            }

            @Override
            public ErrorCode setSync(Circle shape) {
                return nativeShapeSetSync(shape, id);
            }
        };
    }
///////////////////////////////////////////////////////////////////////////
    // Native property wrapper definitions
///////////////////////////////////////////////////////////////////////////

    private Property<ThermalValue> markerValue(MeasurementValueType type) {
        // Read-only wrapper: only get, getSync and isAvailable are overridden. type is captured,
        // so each wrapper keeps the statistic it was created with.
        return new PropertyNonsubscribableAndReadOnly<ThermalValue>() {
            @Override
            public void get(OnReceived<ThermalValue> onReceived, OnRemoteError onError) {
                nativeMarkerValueGet(onReceived, onError, id, type);
            }

            @Override
            public ThermalValue getSync() {
                return nativeMarkerValueGetSync(id, type);
            }

            @Override
            public boolean isAvailable() {
                return nativeMarkerValueIsAvailable(id, type);
            }
        };
    }

    // Named inner class that stores the marker type. It reaches id through the enclosing circle.
    private class MarkerPositionProperty extends PropertyNonsubscribableAndReadOnly<Point> {
        final MarkerType type;

        public MarkerPositionProperty(MarkerType type) {
            this.type = type;
        }

        @Override
        public void get(OnReceived<Point> onReceived, OnRemoteError onError) {
            nativeMarkerPositionGet(onReceived, onError, id, type);
        }

        @Override
        public Point getSync() {
            return nativeMarkerPositionGetSync(id, type);
        }

        @Override
        public boolean isAvailable() {
            return nativeMarkerPositionIsAvailable(id, type);
        }
    }

    private Property<Point> markerPosition(final MarkerType type) {
        // Returns a new wrapper on every call. Callers comparing properties must not rely on
        // identity.
        return new MarkerPositionProperty(type);
    }

    /**
     * Calc mask property, which maps between the native arrays and lists.
     */
    private static class CalcMaskProperty extends PropertyNonsubscribable<List<MeasurementCalcMask>> {
        /**
         * This is a static nested class, so it needs this explicit reference to call the circle's
         * natives and read its id.
         */
        final RemoteCircle remoteCircle;

        public CalcMaskProperty(RemoteCircle remoteCircle) {
            this.remoteCircle = remoteCircle;
        }

        private static void receiveMasks(OnReceived<List<MeasurementCalcMask>> onReceived, MeasurementCalcMask[] value) {
            // Arrays.asList wraps the array without copying it. The list is fixed-size, so add or
            // remove throw UnsupportedOperationException, and a null array throws
            // NullPointerException.
            onReceived.onReceived(Arrays.asList(value));
        }

        @Override
        public void get(OnReceived<List<MeasurementCalcMask>> onReceived, OnRemoteError onError) {
            // The lambda turns the native array callback into the list callback. onError is passed
            // through unchanged.
            remoteCircle.nativeCalcMaskGet(remoteCircle.id, (value) -> receiveMasks(onReceived, value), onError);
        }

        @Override
        public List<MeasurementCalcMask> getSync() {
            // Same array-to-list mapping as the async path: fixed-size, and a null array throws
            // NullPointerException.
            return Arrays.asList(remoteCircle.nativeCalcMaskGetSync(remoteCircle.id));
        }

        @Override
        public boolean isAvailable() {
            return remoteCircle.nativeCalcMaskIsAvailable(remoteCircle.id);
        }

        @Override
        public void set(List<MeasurementCalcMask> value, OnCompletion onCompletion, OnRemoteError onError) {
            // Passing a zero-length array lets toArray allocate one of the exact size and element
            // type. An empty list yields an empty array, and a null list throws
            // NullPointerException.
            remoteCircle.nativeCalcMaskSet(remoteCircle.id, value.toArray(new MeasurementCalcMask[]{}), onCompletion, onError);
        }

        @Override
        public ErrorCode setSync(List<MeasurementCalcMask> value) {
            return remoteCircle.nativeCalcMaskSetSync(remoteCircle.id, value.toArray(new MeasurementCalcMask[]{}));
        }
    }
}
