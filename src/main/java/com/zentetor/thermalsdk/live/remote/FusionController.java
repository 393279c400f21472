/*
 * Exposes the camera's fusion settings as property objects, and each of their operations is passed
 * to a native method of this controller. Each public accessor builds a new anonymous wrapper on
 * every call. The wrapper stores no value of its own and reaches the enclosing instance through
 * FusionController.this, so every wrapper from one controller works on that controller's native
 * state. Readable settings offer a getSync that returns the value and a get that takes callbacks;
 * writable ones add setSync, which returns an ErrorCode, and set, which takes callbacks. Only
 * activeChannel supports subscription, and fusionAlwaysOn, msxSupported and validModes have no
 * setters.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.image.Rectangle;
import com.zentetor.thermalsdk.image.ThermalValue;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.ArrayList;

/**
 * Controller for the Remote Fusion Controller.
 *
 */
public final class FusionController {

    /**
    The different visual fusion modes that is available in a camera.
     */
    public enum DisplayMode {
        /**
         * Fusion is off.
         */
        NONE,
        /**
         * Fusion is at its default mode.
         */
        FUSION,
        /**
         * Picture in Picture is on.
         */
        PIP,
        /**
         * MSX is on.
         */
        MSX,
        /**
         * Digital Camera is on.
         */
        DIGITAL,
        /**
         * Digital fusion using 50% fusion and 50% digital.
         */
        DIFF,
        /**
         * Digital fusion blending mode using a slider to mix the images.
         */
        BLENDING}

    /**
     * The different channels in fusion mode.
     */
    public enum ChannelType {
        /**
         * Fusion on using only IR.
         */
        IR,
        /**
         * Fusion on using only Digital camera.
         */
        VISUAL,
        /**
         * Fusion on using both Digital camera and IR.
         */
        FUSION
    }

    /**
     * The level of the fusion span.
     */
    public enum FusionSpanLevel { DC, IR, THERMAL_FUSION }

    private Camera mCamera;
    /**
     * The constructor is private, so no other class can create a controller with new.
     */
    private FusionController() { }

    /**
     * Natives for MSX support: an availability check, a read that returns the value and a read
     * that takes callbacks. There are no setter natives, which is why msxSupported returns a
     * read-only wrapper.
     */
    private native boolean nativeMsxSupportedIsAvailable();
    private native boolean nativeMsxSupportedGetSync();
    private native void nativeMsxSupportedGet(OnReceived<Boolean> onValue, OnRemoteError onError);

    /**
     * Natives for validModes: read-only, like the MSX group. The list comes back as an ArrayList
     * of DisplayMode values.
     */
    private native boolean nativeValidModesIsAvailable();
    private native ArrayList<DisplayMode> nativeValidModesGetSync();
    private native void nativeValidModesGet(OnReceived<ArrayList<DisplayMode>> onValue, OnRemoteError onError);

    /**
     * Read natives for the display mode. The callback form delivers the mode through onValue and
     * reports failure through onError instead of returning a value.
     */
    private native boolean nativeDisplayModeIsAvailable();
    private native DisplayMode nativeDisplayModeGetSync();
    private native void nativeDisplayModeGet(OnReceived<DisplayMode> onValue, OnRemoteError onError);

    /**
     * The setSync form returns an ErrorCode. The async form returns nothing and reports the
     * outcome through onCompletion or onError.
     */
    private native ErrorCode nativeDisplayModeSetSync(DisplayMode arg);
    private native void nativeDisplayModeSet(DisplayMode arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Natives for the active channel. This is the only group in this class with subscribe and
     * unsubscribe. Subscribe takes one callback, but unsubscribe takes no argument, so the Java
     * side passes nothing that identifies which callback to drop.
     */
    private native boolean nativeActiveChannelIsAvailable();
    private native ChannelType nativeActiveChannelGetSync();
    private native void nativeActiveChannelGet(OnReceived<ChannelType> onValue, OnRemoteError onError);
    private native ErrorCode nativeActiveChannelSubscribe(OnReceived<ChannelType> onPropertyChanged);
    private native void nativeActiveChannelUnsubscribe();

    private native ErrorCode nativeActiveChannelSetSync(ChannelType arg);
    private native void nativeActiveChannelSet(ChannelType arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Natives for fusionAlwaysOn: read-only, with a primitive boolean for the blocking read.
     */
    private native boolean nativeFusionAlwaysOnIsAvailable();
    private native boolean nativeFusionAlwaysOnGetSync();
    private native void nativeFusionAlwaysOnGet(OnReceived<Boolean> onValue, OnRemoteError onError);

    /**
     * The distance natives use a primitive double. The wrapper below boxes the value when it reads
     * and unboxes it when it writes.
     */
    private native boolean nativeDistanceIsAvailable();
    private native double nativeDistanceGetSync();
    private native void nativeDistanceGet(OnReceived<Double> onValue, OnRemoteError onError);

    /**
     * Setter natives for distance. They take a primitive double, so any null check has to happen
     * before the call, in the wrapper.
     */
    private native ErrorCode nativeDistanceSetSync(double arg);
    private native void nativeDistanceSet(double arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Natives for the temperature range. The range is a Pair of two ThermalValue objects, passed
     * both ways as a single argument.
     */
    private native boolean nativeFusionTemperatureRangeIsAvailable();
    private native Pair<ThermalValue, ThermalValue> nativeFusionTemperatureRangeGetSync();
    private native void nativeFusionTemperatureRangeGet(OnReceived<Pair<ThermalValue, ThermalValue>> onValue, OnRemoteError onError);

    /**
     * Setter natives for the temperature range. They take the whole Pair, so both ends are sent in
     * one call.
     */
    private native ErrorCode nativeFusionTemperatureRangeSetSync(Pair<ThermalValue, ThermalValue> arg);
    private native void nativeFusionTemperatureRangeSet(Pair<ThermalValue, ThermalValue> arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Natives for the PIP window. The window is passed as a Rectangle object rather than as
     * separate coordinates.
     */
    private native boolean nativePipWindowIsAvailable();
    private native Rectangle nativePipWindowGetSync();
    private native void nativePipWindowGet(OnReceived<Rectangle> onValue, OnRemoteError onError);

    /**
     * Setter natives for the PIP window. As with the other setters, the blocking form returns an
     * ErrorCode and the async form uses callbacks.
     */
    private native ErrorCode nativePipWindowSetSync(Rectangle arg);
    private native void nativePipWindowSet(Rectangle arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Natives for the fusion span level, typed by the nested FusionSpanLevel enum.
     */
    private native boolean nativeFusionSpanLevelIsAvailable();
    private native FusionSpanLevel nativeFusionSpanLevelGetSync();
    private native void nativeFusionSpanLevelGet(OnReceived<FusionSpanLevel> onValue, OnRemoteError onError);

    private native ErrorCode nativeFusionSpanLevelSetSync(FusionSpanLevel arg);
    private native void nativeFusionSpanLevelSet(FusionSpanLevel arg, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * The different visual fusion modes that is available in a camera.
     * <br/>NONE Fusion is off.
     * <br/>FUSION Fusion is at its default mode.
     * <br/>PIP Picture in Picture is on.
     * <br/>MSX MSX is on.
     * <br/>DIGITAL Digital Camera is on.
     * <br/>DIFF Digital fusion using 50% fusion and 50% digital.
     * <br/>BLENDING Digital fusion blending mode using a slider to mix the images.
     */
    public final Property<DisplayMode> displayMode() {
        // Each call returns a distinct new wrapper. Two wrappers act the same because both only
        // call this controller's natives. It is a PropertyNonsubscribable because the display mode
        // has no subscribe natives.
        return new PropertyNonsubscribable<DisplayMode>() {

            @Override
            public boolean isAvailable() {
                // The wrapper never calls this check itself. getSync, get, setSync and set reach
                // native code whatever this returns, so callers should check it first.
                return FusionController.this.nativeDisplayModeIsAvailable();
            }

            @Override
            public DisplayMode getSync() {
                // Returns the value as the call's result. The get method below delivers the same
                // value through onValue, or reports failure through onError.
                return FusionController.this.nativeDisplayModeGetSync();
            }

            @Override
            public void get(OnReceived<DisplayMode> onValue, OnRemoteError onError) {
                FusionController.this.nativeDisplayModeGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(DisplayMode arg) {
                // Returns the native ErrorCode unchanged. The wrapper does not check arg against
                // validModes(), so an unsupported mode is left to native code to reject.
                return FusionController.this.nativeDisplayModeSetSync(arg);
            }

            @Override
            public void set(DisplayMode arg, OnCompletion onCompletion, OnRemoteError onError) {
                // The callbacks are passed straight to the native method, and this method returns
                // at once without a result.
                FusionController.this.nativeDisplayModeSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * Distance to the target in meters for parallax correction
     */
    public final Property<Double> distance() {
        // Distance is writable but not subscribable. Its Double type wraps the primitive double
        // the natives use.
        return new PropertyNonsubscribable<Double>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeDistanceIsAvailable();
            }

            @Override
            public Double getSync() {
                // The native double is autoboxed into a Double, so this getter never returns null.
                return FusionController.this.nativeDistanceGetSync();
            }

            @Override
            public void get(OnReceived<Double> onValue, OnRemoteError onError) {
                // The callback form passes onValue straight through. The Double it receives is
                // produced on the native side.
                FusionController.this.nativeDistanceGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(Double arg) {
                // arg is unboxed to a primitive double for the native call, so passing null throws
                // NullPointerException before anything reaches native code.
                return FusionController.this.nativeDistanceSetSync(arg);
            }

            @Override
            public void set(Double arg, OnCompletion onCompletion, OnRemoteError onError) {
                // The same unboxing happens here, so a null arg throws before the callbacks are
                // handed over, and neither callback is ever invoked.
                FusionController.this.nativeDistanceSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * Whether fusion mode is enabled even when outside the calibrated range.
     */
    public final Property<Boolean> fusionAlwaysOn() {
        // Only isAvailable and the two getters are overridden, because no setter natives exist for
        // this flag.
        return new PropertyNonsubscribableAndReadOnly<Boolean>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeFusionAlwaysOnIsAvailable();
            }

            @Override
            public Boolean getSync() {
                // The native boolean is autoboxed, so this getter never returns null.
                return FusionController.this.nativeFusionAlwaysOnGetSync();
            }

            @Override
            public void get(OnReceived<Boolean> onValue, OnRemoteError onError) {
                // The callback read passes onValue and onError straight to native code.
                FusionController.this.nativeFusionAlwaysOnGet(onValue, onError);
            }
        };
    }

    /**
     * Level used for switching between using DC or IR in fusion mode.
     */
    public final Property<FusionSpanLevel> fusionSpanLevel() {
        // Writable and not subscribable. The level is one of the three FusionSpanLevel constants,
        // and it travels as the enum itself.
        return new PropertyNonsubscribable<FusionSpanLevel>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeFusionSpanLevelIsAvailable();
            }

            @Override
            public FusionSpanLevel getSync() {
                // Returns the native enum value directly.
                return FusionController.this.nativeFusionSpanLevelGetSync();
            }

            @Override
            public void get(OnReceived<FusionSpanLevel> onValue, OnRemoteError onError) {
                FusionController.this.nativeFusionSpanLevelGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(FusionSpanLevel arg) {
                // Returns the native ErrorCode for the requested level. No Java-side check is
                // made.
                return FusionController.this.nativeFusionSpanLevelSetSync(arg);
            }

            @Override
            public void set(FusionSpanLevel arg, OnCompletion onCompletion, OnRemoteError onError) {
                FusionController.this.nativeFusionSpanLevelSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * Temperature range that a fusion image can be displayed over.
     */
    public final Property<Pair<ThermalValue,ThermalValue>> fusionTemperatureRange() {
        // The Pair is handed to and from native code as is. The Java side checks neither which
        // element is the lower bound nor whether the two values are in order.
        return new PropertyNonsubscribable<Pair<ThermalValue,ThermalValue>>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeFusionTemperatureRangeIsAvailable();
            }

            @Override
            public Pair<ThermalValue,ThermalValue> getSync() {
                // Returns the Pair that native code builds, with both ends in one object.
                return FusionController.this.nativeFusionTemperatureRangeGetSync();
            }

            @Override
            public void get(OnReceived<Pair<ThermalValue,ThermalValue>> onValue, OnRemoteError onError) {
                FusionController.this.nativeFusionTemperatureRangeGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(Pair<ThermalValue,ThermalValue> arg) {
                // Both ends are sent in one call, so a caller changing one bound must supply the
                // other as well, for example by reading the current Pair first.
                return FusionController.this.nativeFusionTemperatureRangeSetSync(arg);
            }

            @Override
            public void set(Pair<ThermalValue,ThermalValue> arg, OnCompletion onCompletion, OnRemoteError onError) {
                FusionController.this.nativeFusionTemperatureRangeSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * The active channel of fusion mode.
     */
    public final Property<ChannelType> activeChannel() {
        // The only plain Property here, because the active channel is the only setting with
        // subscribe and unsubscribe natives.
        return new Property<ChannelType>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeActiveChannelIsAvailable();
            }

            @Override
            public ChannelType getSync() {
                return FusionController.this.nativeActiveChannelGetSync();
            }

            @Override
            public void get(OnReceived<ChannelType> onValue, OnRemoteError onError) {
                FusionController.this.nativeActiveChannelGet(onValue, onError);
            }

            @Override
            public ErrorCode subscribe(OnReceived<ChannelType> onValue) {
                // Hands onValue straight to native code and returns its ErrorCode for the
                // registration. Later change notifications arrive through that callback rather
                // than through this return value.
                return FusionController.this.nativeActiveChannelSubscribe(onValue);
            }

            @Override
            public void unsubscribe() {
                // Takes no callback, so it cannot target a particular listener passed to
                // subscribe.
                FusionController.this.nativeActiveChannelUnsubscribe();
            }

            @Override
            public ErrorCode setSync(ChannelType arg) {
                // Returns the native ErrorCode for switching to the IR, VISUAL or FUSION channel.
                return FusionController.this.nativeActiveChannelSetSync(arg);
            }

            @Override
            public void set(ChannelType arg, OnCompletion onCompletion, OnRemoteError onError) {
                FusionController.this.nativeActiveChannelSet(arg, onCompletion, onError);
            }
        };
    }

    /**
     * Inform whether MSX is supported by the camera or not.
     */
    public final Property<Boolean> msxSupported() {
        // Read-only because only availability and read natives exist for MSX support.
        return new PropertyNonsubscribableAndReadOnly<Boolean>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeMsxSupportedIsAvailable();
            }

            @Override
            public Boolean getSync() {
                // The native boolean is autoboxed, so the result is never null.
                return FusionController.this.nativeMsxSupportedGetSync();
            }

            @Override
            public void get(OnReceived<Boolean> onValue, OnRemoteError onError) {
                FusionController.this.nativeMsxSupportedGet(onValue, onError);
            }
        };
    }

    /**
     * Get list of valid modes, supported by the camera.
     */
    public final Property<ArrayList<DisplayMode>> validModes() {
        // Read-only. A caller can check a DisplayMode against this list before calling
        // displayMode().setSync, which does no such check itself.
        return new PropertyNonsubscribableAndReadOnly<ArrayList<DisplayMode>>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativeValidModesIsAvailable();
            }

            @Override
            public ArrayList<DisplayMode> getSync() {
                // Returns the ArrayList that the native call produces, unchanged.
                return FusionController.this.nativeValidModesGetSync();
            }

            @Override
            public void get(OnReceived<ArrayList<DisplayMode>> onValue, OnRemoteError onError) {
                FusionController.this.nativeValidModesGet(onValue, onError);
            }
        };
    }

    /**
     * PIP window position and size, represented by top left position x,y in pixels starting from top left, width and height in pixels.
     */
    public final Property<Rectangle> pipWindow() {
        // Writable and not subscribable. The window is one Rectangle, so position and size change
        // together.
        return new PropertyNonsubscribable<Rectangle>() {

            @Override
            public boolean isAvailable() {
                return FusionController.this.nativePipWindowIsAvailable();
            }

            @Override
            public Rectangle getSync() {
                // Returns the Rectangle that native code builds.
                return FusionController.this.nativePipWindowGetSync();
            }

            @Override
            public void get(OnReceived<Rectangle> onValue, OnRemoteError onError) {
                FusionController.this.nativePipWindowGet(onValue, onError);
            }

            @Override
            public ErrorCode setSync(Rectangle arg) {
                // Sends the whole Rectangle. Moving the window without resizing it means passing
                // the current width and height again.
                return FusionController.this.nativePipWindowSetSync(arg);
            }

            @Override
            public void set(Rectangle arg, OnCompletion onCompletion, OnRemoteError onError) {
                // The async setter passes the Rectangle and both callbacks to native code
                // unchanged.
                FusionController.this.nativePipWindowSet(arg, onCompletion, onError);
            }
        };
    }
}
