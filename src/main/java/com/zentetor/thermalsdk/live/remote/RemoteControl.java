/*
 * Exposes camera-level remote properties (camera information, camera state and laser) and native
 * getters for the camera's sub-controllers. Each property method builds a fresh anonymous Property
 * subclass that forwards get, getSync, isAvailable and, where supported, set or subscribe straight
 * to a matching native method of this object. The overrides never call super, so Property's
 * native-instance check is not run and these wrappers hold no native handle of their own. The base
 * class chosen for each wrapper marks which operations the property supports.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;
import com.zentetor.thermalsdk.live.CameraInformation;

/**
 * The RemoteControl instance is an interface to command and control camera functions.
 *
 */
@SuppressWarnings("unused")
public final class RemoteControl {
    private Camera mCamera;

    /**
     * Private, so no other Java class can construct a RemoteControl.
     */
    private RemoteControl() {
    }

    private native void nativeCameraInformationGet(OnReceived<CameraInformation> receiver,
                                                   OnRemoteError onError);

    private native CameraInformation nativeCameraInformationGetSync();

    private native boolean nativeCameraInformationIsAvailable();

    private native void nativeCameraStateGet(OnReceived<CameraState> receiver,
                                             OnRemoteError onError);

    private native CameraState nativeCameraStateGetSync();

    private native boolean nativeCameraStateIsAvailable();

    private native ErrorCode nativeCameraStateSubscribe(OnReceived<CameraState> receiver);

    private native void nativeCameraStateUnsubscribe();

    private native boolean nativeLaserOnIsAvailable();

    private native void nativeLaserOnGet(OnReceived<Boolean> receiver, OnRemoteError onError);

    private native void nativeLaserOnSet(boolean laserOn, OnCompletion onCompletion, OnRemoteError onError);

    /**
     * Returns a boxed Boolean, matching the Boolean type parameter that getSync in laserOn() must
     * return.
     */
    private native Boolean nativeLaserOnGetSync();

    private native ErrorCode nativeLaserOnSetSync(boolean laserOn);

    /**
     * The sub-controller getters below are native, and each returns the object handed back by the
     * native layer; getFirmwareUpdate is private and so not exposed to callers.
     */
    public native FusionController getFusionController();

    private native FirmwareUpdate getFirmwareUpdate();

    public native Battery getBattery();

    public native Calibration getCalibration();

    public native Focus getFocus();

    public native IsothermsController getIsothermsController();

    public native MeasurementsController getMeasurementsController();

    public native Overlay getOverlay();

    public native PaletteController getPaletteController();

    public native Storage getStorage();

    public native System getSystem();

    public native ScaleController getScaleController();

    public native TemperatureRange getTemperatureRange();

    /**
     * The camera information property.
     * <p>
     * @see #nativeCameraInformationIsAvailable()
     * @see #nativeCameraInformationGet(OnReceived, OnRemoteError)
     * @see #nativeCameraInformationGetSync()
     *
     */
    public final Property<CameraInformation> cameraInformation() {
        // A new wrapper is built on each call; camera information can only be read or polled for
        // availability, not set or subscribed to.
        return new PropertyNonsubscribableAndReadOnly<CameraInformation>() {
            @Override
            public void get(OnReceived<CameraInformation> receiver, OnRemoteError onError) {
                nativeCameraInformationGet(receiver, onError);
            }

            @Override
            public CameraInformation getSync() {
                return nativeCameraInformationGetSync();
            }

            @Override
            public boolean isAvailable() {
                return nativeCameraInformationIsAvailable();
            }
        };
    }

    /**
     * The camera state property.
     * <p>
     * @see #nativeCameraStateIsAvailable()
     * @see #nativeCameraStateGet(OnReceived, OnRemoteError)
     * @see #nativeCameraStateGetSync()
     * @see #nativeCameraStateSubscribe(OnReceived)
     * @see #nativeCameraStateUnsubscribe()
     *
     */
    public final Property<CameraState> cameraState() {
        // Camera state is read-only but subscribable, so this wrapper adds subscribe and
        // unsubscribe on top of the read methods.
        return new PropertyReadOnly<CameraState>() {
            @Override
            public void get(OnReceived<CameraState> receiver, OnRemoteError onError) {
                nativeCameraStateGet(receiver, onError);
            }

            @Override
            public CameraState getSync() {
                return nativeCameraStateGetSync();
            }

            @Override
            public boolean isAvailable() {
                return nativeCameraStateIsAvailable();
            }


            @Override
            public ErrorCode subscribe(OnReceived<CameraState> receiver) {
                return nativeCameraStateSubscribe(receiver);
            }

            @Override
            public void unsubscribe() {
                // Takes no receiver, so it ends the native subscription as a whole rather than
                // removing one particular callback.
                nativeCameraStateUnsubscribe();
            }
        };
    }

    /**
     * True if the laser is enabled.
     * <p>
     * @see #nativeLaserOnIsAvailable()
     * @see #nativeLaserOnGet(OnReceived, OnRemoteError)
     * @see #nativeLaserOnGetSync()
     * @see #nativeLaserOnSet(boolean, OnCompletion, OnRemoteError)
     * @see #nativeLaserOnSetSync(boolean)
     */
    public final Property<Boolean> laserOn() {
        // The laser flag can be both read and written, but changes cannot be subscribed to.
        return new PropertyNonsubscribable<Boolean>() {


            @Override
            public void get(OnReceived<Boolean> receiver, OnRemoteError onError) {
                nativeLaserOnGet(receiver, onError);
            }

            @Override
            public ErrorCode setSync(Boolean laserOn) {
                // The Boolean argument is auto-unboxed to the native boolean parameter, so passing
                // null throws NullPointerException before any native call is made.
                return nativeLaserOnSetSync(laserOn);
            }

            @Override
            public Boolean getSync() {
                return nativeLaserOnGetSync();
            }

            @Override
            public void set(Boolean laserOn, OnCompletion onCompletion, OnRemoteError onError) {
                // Same unboxing as setSync: a null laserOn throws here, and neither onCompletion
                // nor onError is called.
                nativeLaserOnSet(laserOn, onCompletion, onError);
            }

            @Override
            public boolean isAvailable() {
                return nativeLaserOnIsAvailable();
            }
        };
    }
}
