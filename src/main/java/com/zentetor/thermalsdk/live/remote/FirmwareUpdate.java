/*
 * Drives a firmware update on a connected camera: it starts an update from package file paths,
 * watches progress through a subscribable status property, cancels the update, and reboots the
 * device into upgrade or operational mode. Every accessor returns a new anonymous Command or
 * Property that forwards to native methods on this instance and keeps no state. The two reboot
 * commands share one native method pair, differing only in the boolean they pass. The class is
 * package-private, so only code in this package can reach it.
 */
package com.zentetor.thermalsdk.live.remote;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Camera;

import java.util.List;

final class FirmwareUpdate {
    private Camera mCamera;
    private FirmwareUpdate() {}


    public final Command<Void> cancelUpdate() {


        return new Command<Void>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr) {
                nativeCancelUpdateExecute(cb, cbErr);
            }
            @Override
            public Void executeSync() {
                // Void admits only null, so a normal return carries no data.
                return nativeCancelUpdateExecuteSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeCancelUpdateIsAvailable();
            }
        };
    }
    /**
     * Status values arrive through get, getSync or subscribe callbacks; unsubscribe takes no
     * callback, so it cannot select among several subscribers.
     */
    public Property<Status> updateStatus() {


        return new PropertyReadOnly<Status>() {
            @Override
            public void get(OnReceived<Status> cb, OnRemoteError cbErr) {
                nativeUpdateStatusGet(cb, cbErr);
            }
            @Override
            public FirmwareUpdate.Status getSync() {
                return nativeUpdateStatusGetSync();
            }
            @Override
            public boolean isAvailable() {
                return nativeUpdateStatusIsAvailable();
            }
            @Override
            public ErrorCode subscribe(OnReceived<Status> cb) {
                return nativeUpdateStatusSubscribe(cb);
            }
            @Override
            public void unsubscribe() {
                nativeUpdateStatusUnsubscribe();
            }
        };
    }

    private native Status nativeUpdateStatusGetSync();
    private native void nativeUpdateStatusGet(OnReceived<Status> cb, OnRemoteError cbErr);
    private native boolean nativeUpdateStatusIsAvailable();
    private native ErrorCode nativeUpdateStatusSubscribe(OnReceived<Status> cb);
    private native void nativeUpdateStatusUnsubscribe();
    private native void nativeCancelUpdateExecute(OnReceived<Void> cb, OnRemoteError cbErr);
    private native Void nativeCancelUpdateExecuteSync();
    private native boolean nativeCancelUpdateIsAvailable();
    /**
     * Passes false as bootLoaderMode, which is the only difference from rebootIntoUpgradeMode,
     * where true is passed.
     */
    public final Command<Void> rebootIntoOperationalMode() {


        return new Command<Void>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr) {
                FirmwareUpdate.this.nativeRebootDeviceIntoModeExecute(cb, cbErr, false);
            }
            @Override
            public Void executeSync() {

                return FirmwareUpdate.this.nativeRebootDeviceIntoModeExecuteSync(false);
            }
            // Availability is checked through the same native method as the upgrade-mode reboot,
            // so it cannot tell the two modes apart.
            @Override
            public boolean isAvailable() {
                return nativeRebootDeviceIntoModeIsAvailable();
            }
        };
    }
    public final Command<Void> rebootIntoUpgradeMode() {


        return new Command<Void>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr) {
                FirmwareUpdate.this.nativeRebootDeviceIntoModeExecute(cb, cbErr, true);
            }
            @Override
            public Void executeSync() {
                return FirmwareUpdate.this.nativeRebootDeviceIntoModeExecuteSync(true);
            }

            @Override
            public boolean isAvailable() {
                return nativeRebootDeviceIntoModeIsAvailable();
            }
        };
    }
    private native void nativeRebootDeviceIntoModeExecute(OnReceived<Void> cb, OnRemoteError cbErr, boolean bootLoaderMode);
    private native Void nativeRebootDeviceIntoModeExecuteSync(boolean bootLoaderMode);
    private native boolean nativeRebootDeviceIntoModeIsAvailable();

    public Command1Arg<Void, List<String>> updateFirmware() {


        return new Command1Arg<Void, List<String>>() {
            @Override
            public void execute(OnReceived<Void> cb, OnRemoteError cbErr, List<String> paths) {
                // toArray with a zero-length String array allocates a new array of the list's size
                // in list order; a null list throws NullPointerException here, and an empty list
                // passes an empty array on.
                String[] ps = paths.toArray(new String[0]);
                nativeUpdateFirmwareExecute(cb, cbErr, ps);
            }
            @Override
            public Void executeSync(List<String> paths) {
                // executeSync converts the list the same way before the native call, so both paths
                // send identical arrays for the same list.
                String[] ps = paths.toArray(new String[0]);
                return FirmwareUpdate.this.nativeUpdateFirmwareExecuteSync(ps);
            }
            @Override
            public boolean isAvailable() {
                return nativeUpdateFirmwareIsAvailable();
            }
        };
    }
    private native void nativeUpdateFirmwareExecute(OnReceived<Void> cb, OnRemoteError cbErr, String[] paths);
    private native Void nativeUpdateFirmwareExecuteSync(String[] paths);
    private native boolean nativeUpdateFirmwareIsAvailable();

    /**
     * Constants come from the native status getters; reordering them changes their ordinal()
     * values.
     */
    public enum Status {
        INFO,
        FAILURE,
        SUCCESS,
        REBOOTING,
        START_WRITING_PACKAGE,
        DONE_WRITING_PACKAGE,
        FAILURE_WRITING_PACKAGE,
        START_EXECUTING_UPDATE,
        DONE_EXECUTING_UPDATE,
        FAILURE_INVALID_MODE
    }
}
