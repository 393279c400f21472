/*
 * Tracks the camera flashlight state and switches it on or off. The state flow starts at
 * NOT_SUPPORTED. The constructor registers a torch callback on the main looper only when the
 * device reports both a camera and a flash. From then on, the callback moves the flow between ON,
 * OFF and NOT_SUPPORTED. setTorch_IoAF18A acts on the first camera id only and does not touch the
 * flow itself: the new state arrives later through the callback. Without a flash, the flow stays
 * at NOT_SUPPORTED for good.
 */
package com.dorritix.devicecontrol.monitors;

import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.diamondedge.logging.KmLog;
import com.diamondedge.logging.KmLogKt;
import com.diamondedge.logging.KmLogging;
import com.dorritix.common.TorchState;

import kotlin.Result$Failure;
import kotlin.Unit;
import kotlin.collections.ArraysKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class TorchCommander {
    public static final KmLog log;
    public final CameraManager cameraManager;
    public final StateFlowImpl _torchState;

    static {
        log = KmLogKt.logging(null);
    }

    public TorchCommander(final PackageManager packageManager, final CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        this._torchState = FlowKt.MutableStateFlow(TorchState.NOT_SUPPORTED);
        final CameraManager.TorchCallback torchCallback = new TorchCallback(this);
        boolean hasFlash;
        // Both features are required. A camera that has no flash leaves hasFlash false.
        if (packageManager.hasSystemFeature("android.hardware.camera.any") && packageManager.hasSystemFeature("android.hardware.camera.flash")) {
            hasFlash = true;
        }
        else {
            hasFlash = false;
        }
        final KmLog log = TorchCommander.log;
        if (hasFlash) {
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "Has flash");
            }
            // A Handler on the main looper makes every torch callback, and so every flow update,
            // run on the main thread. Android reports the current torch status to a newly
            // registered callback, so the state soon leaves NOT_SUPPORTED.
            this.cameraManager.registerTorchCallback(torchCallback, new Handler(Looper.getMainLooper()));
        }
        else {
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "No flash");
            }
        }
    }

    // Returns Unit on success, or a Result failure wrapping the thrown error.
    public final Object setTorch_IoAF18A(final boolean enabled) {
        try {
            // An empty id list makes first() throw NoSuchElementException. That error, and any
            // camera access error, is caught below and returned as a failure instead of being
            // thrown.
            String[] cameraIds = cameraManager.getCameraIdList();
            cameraManager.setTorchMode((String) ArraysKt.first(cameraIds), enabled);
            return Unit.INSTANCE;
        } catch (Throwable e) {
            return new Result$Failure(e);
        }
    }

    /**
     * Turns platform torch events into TorchState values in the owning commander's flow. It holds
     * the commander so it can write to that flow.
     */
    public static final class TorchCallback extends CameraManager.TorchCallback
    {
        public final TorchCommander commander;

        public TorchCallback(final TorchCommander commander) {
            this.commander = commander;
        }

        @Override
        public void onTorchModeChanged(final String cameraId, final boolean enabled) {
            cameraId.getClass();
            final KmLog log = TorchCommander.log;
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "Camera " + cameraId + " has torch on: " + enabled);
            }
            // All cameras write to the same flow, so on a device with several torches the most
            // recent report wins.
            final StateFlowImpl stateFlow = this.commander._torchState;
            TorchState torchState;
            if (enabled) {
                torchState = TorchState.ON;
            }
            else {
                torchState = TorchState.OFF;
            }
            stateFlow.getClass();
            // updateState with a null expected value sets the new state unconditionally, just like
            // assigning value.
            stateFlow.updateState(null, (Object)torchState);
            super.onTorchModeChanged(cameraId, enabled);
        }

        @Override
        public void onTorchModeUnavailable(final String cameraId) {
            cameraId.getClass();
            final KmLog log = TorchCommander.log;
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "Camera " + cameraId + " has torch unavailable");
            }
            final StateFlowImpl stateFlow = this.commander._torchState;
            final TorchState notSupported = TorchState.NOT_SUPPORTED;
            stateFlow.getClass();
            // The platform reports the torch as unavailable when, for example, the camera device
            // is opened or disconnected. The state then returns to NOT_SUPPORTED until a later
            // onTorchModeChanged.
            stateFlow.updateState(null, (Object)notSupported);
            super.onTorchModeUnavailable(cameraId);
        }
    }
}
