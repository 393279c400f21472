/*
 * Exposes the remote camera's measurement tools as command and property objects whose methods
 * forward to native methods of this controller. The add commands take shape parameters and yield a
 * RemoteCircle, RemoteLine, RemoteRectangle or RemoteSpot, either as the executeSync result or
 * through onResult. The four read-only list properties return ArrayLists of those types, and
 * remove and removeAll delete measurements. remove accepts a RemoteShape but sends only its
 * getType() result and id field to native code. Each accessor builds a new wrapper on every call,
 * and the wrapper reaches this instance through MeasurementsController.this.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.image.Point;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.live.Camera;

import java.util.ArrayList;

/**
 * Controller for the Measurement Controller.
 *
 */
public final class MeasurementsController {

    private Camera mCamera;
    /**
     * The constructor is private, so other classes cannot create this controller with new.
     */
    private MeasurementsController() { }

    /**
     * Natives for adding a circle. The async form delivers the new RemoteCircle through onResult,
     * and the sync form returns it. The radius is a primitive int.
     */
    private native void nativeAddCircleExecute(OnReceived<RemoteCircle> onResult, OnRemoteError onError, Point start, int radius);
    private native RemoteCircle nativeAddCircleExecuteSync(Point start, int radius);
    private native boolean nativeAddCircleIsAvailable();

    /**
     * Natives for adding a line. The length is a primitive int and the orientation a primitive
     * boolean, so the wrapper must unbox both.
     */
    private native void nativeAddLineExecute(OnReceived<RemoteLine> onResult, OnRemoteError onError, int length, boolean horizontal);
    private native RemoteLine nativeAddLineExecuteSync(int length, boolean horizontal);
    private native boolean nativeAddLineIsAvailable();

    /**
     * Natives for adding a rectangle. The Rectangle is passed as an object, so no unboxing
     * happens.
     */
    private native void nativeAddRectangleExecute(OnReceived<RemoteRectangle> onResult, OnRemoteError onError, Rectangle dimensions);
    private native RemoteRectangle nativeAddRectangleExecuteSync(Rectangle dimensions);
    private native boolean nativeAddRectangleIsAvailable();

    /**
     * Natives for adding a spot at a single Point.
     */
    private native void nativeAddSpotExecute(OnReceived<RemoteSpot> onResult, OnRemoteError onError, Point point);
    private native RemoteSpot nativeAddSpotExecuteSync(Point point);
    private native boolean nativeAddSpotIsAvailable();

    /**
     * Read-only natives for the list of circles. There are no setters, so the list changes only
     * through the add and remove commands.
     */
    private native boolean nativeCirclesIsAvailable();
    private native ArrayList<RemoteCircle> nativeCirclesGetSync();
    private native void nativeCirclesGet(OnReceived<ArrayList<RemoteCircle>> onValue, OnRemoteError onError);

    /**
     * Read-only natives for the list of lines.
     */
    private native boolean nativeLinesIsAvailable();
    private native ArrayList<RemoteLine> nativeLinesGetSync();
    private native void nativeLinesGet(OnReceived<ArrayList<RemoteLine>> onValue, OnRemoteError onError);

    /**
     * Read-only natives for the list of rectangles.
     */
    private native boolean nativeRectanglesIsAvailable();
    private native ArrayList<RemoteRectangle> nativeRectanglesGetSync();
    private native void nativeRectanglesGet(OnReceived<ArrayList<RemoteRectangle>> onValue, OnRemoteError onError);

    /**
     * The remove natives identify the target by a RemoteMeasurementType and an int id rather than
     * by the shape object. The Void result of the sync form can only be null, so it carries no
     * data.
     */
    private native boolean nativeRemoveIsAvailable();
    private native void nativeRemoveExecute(OnReceived<Void> onResult, OnRemoteError onError, RemoteMeasurementType type, int id);
    private native Void nativeRemoveExecuteSync(RemoteMeasurementType type, int id);

    /**
     * The removeAll natives take no target arguments. Their Void result, like that of remove,
     * carries no value.
     */
    private native boolean nativeRemoveAllIsAvailable();
    private native void nativeRemoveAllExecute(OnReceived<Void> onResult, OnRemoteError onError);
    private native Void nativeRemoveAllExecuteSync();

    /**
     * Read-only natives for the list of spots.
     */
    private native boolean nativeSpotsIsAvailable();
    private native ArrayList<RemoteSpot> nativeSpotsGetSync();
    private native void nativeSpotsGet(OnReceived<ArrayList<RemoteSpot>> onValue, OnRemoteError onError);

    /**
     * Command that Creates a new circle and returns once it is created.
     * Arguments: x and y of center, radius in pixels.
     */
    public final Command2Args<RemoteCircle, Point, Integer> addCircle() {
        // Command2Args lists the result type first, then the two argument types in the order
        // execute and executeSync take them.
        return new Command2Args<RemoteCircle, Point, Integer>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeAddCircleIsAvailable();
            }

            @Override
            public void execute(OnReceived<RemoteCircle> onResult, OnRemoteError onError, Point arg1, Integer arg2) {
                // arg2 is unboxed to the native int radius, so a null Integer throws
                // NullPointerException here. arg1 is passed through as is. For example, a Point
                // and Integer.valueOf(10) reach native code as that Point and 10.
                MeasurementsController.this.nativeAddCircleExecute(onResult, onError, arg1, arg2);
            }

            @Override
            public RemoteCircle executeSync(Point arg1, Integer arg2) {
                // Same unboxing as execute. The new RemoteCircle is returned directly instead of
                // through a callback.
                return MeasurementsController.this.nativeAddCircleExecuteSync(arg1, arg2);
            }
        };
    }

    /**
     * Command that Creates a new line and returns once it is created.
     * Arguments: length in pixels, true for horizontal line false for vertical.
     */
    public final Command2Args<RemoteLine, Integer, Boolean> addLine() {
        // The length comes first and the orientation flag second. That order matches both the
        // native signatures and the generic parameters.
        return new Command2Args<RemoteLine, Integer, Boolean>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeAddLineIsAvailable();
            }

            @Override
            public void execute(OnReceived<RemoteLine> onResult, OnRemoteError onError, Integer arg1, Boolean arg2) {
                // arg1 and arg2 are both unboxed, to an int and a boolean, so null for either
                // throws NullPointerException before the native call.
                MeasurementsController.this.nativeAddLineExecute(onResult, onError, arg1, arg2);
            }

            @Override
            public RemoteLine executeSync(Integer arg1, Boolean arg2) {
                // Blocking form of addLine with the same unboxing rules. It returns the RemoteLine
                // directly.
                return MeasurementsController.this.nativeAddLineExecuteSync(arg1, arg2);
            }
        };
    }

    /**
     * Command that Creates a new rectangle and returns once it is created.
     * Argument: rectangle to send.
     */
    public final Command1Arg<RemoteRectangle, Rectangle> addRectangle() {
        // Command1Arg takes a single argument: a Rectangle giving the new measurement's area.
        return new Command1Arg<RemoteRectangle, Rectangle>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeAddRectangleIsAvailable();
            }

            @Override
            public void execute(OnReceived<RemoteRectangle> onResult, OnRemoteError onError, Rectangle arg) {
                // The Rectangle object is passed straight through, so this wrapper does no
                // unboxing or null handling.
                MeasurementsController.this.nativeAddRectangleExecute(onResult, onError, arg);
            }

            @Override
            public RemoteRectangle executeSync(Rectangle arg) {
                // Returns the RemoteRectangle that native code produces.
                return MeasurementsController.this.nativeAddRectangleExecuteSync(arg);
            }
        };
    }

    /**
     * Command that Creates a new spot and returns once it is created.
     * Argument: x and y.
     */
    public final Command1Arg<RemoteSpot, Point> addSpot() {
        // A spot needs only one Point, so this is a single-argument command.
        return new Command1Arg<RemoteSpot, Point>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeAddSpotIsAvailable();
            }

            @Override
            public void execute(OnReceived<RemoteSpot> onResult, OnRemoteError onError, Point arg) {
                // The Point is passed to native code unchanged.
                MeasurementsController.this.nativeAddSpotExecute(onResult, onError, arg);
            }

            @Override
            public RemoteSpot executeSync(Point arg) {
                return MeasurementsController.this.nativeAddSpotExecuteSync(arg);
            }
        };
    }

    /**
     * List with all circles.
     */
    public final Property<ArrayList<RemoteCircle>> circles() {
        // Read-only and not subscribable, so to see added or removed circles a caller must read
        // the list again.
        return new PropertyNonsubscribableAndReadOnly<ArrayList<RemoteCircle>>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeCirclesIsAvailable();
            }

            @Override
            public ArrayList<RemoteCircle> getSync() {
                // Returns the ArrayList from native code without changing it.
                return MeasurementsController.this.nativeCirclesGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<RemoteCircle>> onValue, OnRemoteError onError) {
                MeasurementsController.this.nativeCirclesGet(onValue, onError);
            }
        };
    }

    /**
     * List with all lines.
     */
    public final Property<ArrayList<RemoteLine>> lines() {
        // Read-only list of lines, built like circles().
        return new PropertyNonsubscribableAndReadOnly<ArrayList<RemoteLine>>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeLinesIsAvailable();
            }

            @Override
            public ArrayList<RemoteLine> getSync() {
                return MeasurementsController.this.nativeLinesGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<RemoteLine>> onValue, OnRemoteError onError) {
                MeasurementsController.this.nativeLinesGet(onValue, onError);
            }
        };
    }

    /**
     * List with all rectangles.
     */
    public final Property<ArrayList<RemoteRectangle>> rectangles() {
        // Read-only list of rectangles, built like circles().
        return new PropertyNonsubscribableAndReadOnly<ArrayList<RemoteRectangle>>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeRectanglesIsAvailable();
            }

            @Override
            public ArrayList<RemoteRectangle> getSync() {
                return MeasurementsController.this.nativeRectanglesGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<RemoteRectangle>> onValue, OnRemoteError onError) {
                MeasurementsController.this.nativeRectanglesGet(onValue, onError);
            }
        };
    }

    /**
     * List with all spots.
     */
    public final Property<ArrayList<RemoteSpot>> spots() {
        // Read-only list of spots, built like circles().
        return new PropertyNonsubscribableAndReadOnly<ArrayList<RemoteSpot>>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeSpotsIsAvailable();
            }

            @Override
            public ArrayList<RemoteSpot> getSync() {
                return MeasurementsController.this.nativeSpotsGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<RemoteSpot>> onValue, OnRemoteError onError) {
                MeasurementsController.this.nativeSpotsGet(onValue, onError);
            }
        };
    }

    /**
     * Command that Deletes the selected measurement.
     * Argument: shape to be removed.
     */
    public final Command1Arg<Void, RemoteShape> remove() {
        // Result type Void: success yields no object, and the argument is any RemoteShape.
        return new Command1Arg<Void, RemoteShape>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeRemoveIsAvailable();
            }

            @Override
            public void execute(OnReceived<Void> onResult, OnRemoteError onError, RemoteShape arg) {
                // Splits the shape into getType() and the id field before the call. A null arg
                // throws NullPointerException at getType(), before anything reaches native code.
                MeasurementsController.this.nativeRemoveExecute(onResult, onError, arg.getType(), arg.id);
            }

            @Override
            public Void executeSync(RemoteShape arg) {
                // Same split as execute. The returned Void is always null.
                return MeasurementsController.this.nativeRemoveExecuteSync(arg.getType(), arg.id);
            }
        };
    }

    /**
     * Command that Deletes all measurements.
     */
    public final Command<Void> removeAll() {
        // Command<Void> has no arguments, so execute takes only the two callbacks.
        return new Command<Void>() {

            @Override
            public boolean isAvailable() {
                return MeasurementsController.this.nativeRemoveAllIsAvailable();
            }

            @Override
            public void execute(OnReceived<Void> onResult, OnRemoteError onError) {
                MeasurementsController.this.nativeRemoveAllExecute(onResult, onError);
            }

            @Override
            public Void executeSync() {
                // Blocking form. Its Void result is always null.
                return MeasurementsController.this.nativeRemoveAllExecuteSync();
            }
        };
    }

}
