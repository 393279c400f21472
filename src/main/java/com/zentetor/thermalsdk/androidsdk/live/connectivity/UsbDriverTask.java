/*
 * Runs each USB driver operation (connect, disconnect, config data, file IO, start or stop frames)
 * as a Callable whose ErrorCode the handler's work queue delivers through a Future. Each task
 * keeps the connection id it was built with. When it runs, it compares that id with the handler's
 * current id through the shared UsbHandlerInformation, and only on a match does it fetch the
 * driver and call it, so work queued before the id changed does nothing. A stale task reports
 * INVALID_USB_REFERENCE, except disconnect, which reports OK, and a driver lookup that yields null
 * reports INVALID_PARAMETERS.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.Callable;

/**
 * Base for all queued tasks; its fields are final, so a task always acts for the id and message
 * kind it was queued with, whatever the handler holds later.
 */
abstract class UsbDriverTask implements Callable<ErrorCode> {
    private static final String TAG = "UsbDriverTask";

    /**
     * Shared view of the handler that gives the driver lookup, the current connection id and the
     * context at run time rather than at construction.
     */
    protected final UsbHandler.UsbHandlerInformation usbHandlerInformation;
    protected final UsbConnectorQueue.MessageType type;
    /**
     * Snapshot of the handler's id taken when the task was built, compared again when the task
     * runs.
     */
    protected final long connectionId;

    public UsbDriverTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
        this.usbHandlerInformation = usbHandlerInformation;
        this.type = type;
        this.connectionId = connectionId;
    }

    /**
     * Compares the captured id with the handler's id as it is at call time, so a task built before
     * the handler's id was replaced reads false here.
     */
    public boolean isCurrentConnectionId() {
        return this.usbHandlerInformation.currentConnectionId() == this.connectionId;
    }

    public static class DisconnectTask extends UsbDriverTask {

        public DisconnectTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.DISCONNECT, connectionId);
        }

        public ErrorCode call() {
            // The lock is the task object itself, so it only keeps two calls on the same task from
            // overlapping; it does not lock the handler.
            synchronized (this) {
                if (isCurrentConnectionId()) {
                    // The lookup repeats the id check, so if the id changes after the check above,
                    // it returns null and the task reports INVALID_PARAMETERS.
                    UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                    if (usbDriver == null) {
                        ThermalLog.w(TAG, "disconnect unable to get usbdriver for connection id:" + connectionId);
                        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                    }

                    usbDriver.close();
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.OK));
                } else {
                    // A disconnect for a stale id counts as success, unlike the other tasks, which
                    // report INVALID_USB_REFERENCE.
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.OK));
                }
            }
        }
    }

    public static class ConnectTask extends UsbDriverTask {
        private final Identity identity;
        private final InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

        public ConnectTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, Identity identity, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long connectionId) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.CONNECT, connectionId);
            this.identity = identity;
            this.internalUsbTransportLayerCallback = internalUsbTransportLayerCallback;
        }

        public ErrorCode call() {
            synchronized (this) {
                if (isCurrentConnectionId()) {

                    UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                    if (usbDriver == null) {
                        ThermalLog.e(TAG, "connect(), unable to get usbdriver for connection id:" + connectionId);
                        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                    }
                    // The handler fills this from getInstance with the application context, but
                    // the two-argument handler constructor may leave it null.
                    Context context = usbHandlerInformation.getContext();


                    if (context == null) {
                        ThermalLog.e(TAG, "connect(), context is not current:" +connectionId);
                        return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
                    }

                    // Steps run in this order: find the device, check permission, open it, then
                    // connect; each failure returns its own code and skips the later steps.
                    UsbDevice usbDevice = ConnectionUtil.findDevice(identity, context);
                    if (usbDevice == null) {
                        ThermalLog.e(TAG, "connect(), unable to connect, can't find a UsbDevice for identity:" + identity);
                        return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
                    }

                    // The permission check comes before openConnection, so no open is attempted on
                    // a device without a grant.
                    if (!ConnectionUtil.hasFlirOnePermission(identity, context)) {
                        ThermalLog.e(TAG, "connect(), no permissions");
                        return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE));
                    }

                    UsbDeviceConnection usbDeviceConnection = usbDriver.openConnection(context, usbDevice);
                    if (usbDeviceConnection == null) {
                        ThermalLog.e(TAG, "connect(), unable to open usb device");
                        return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.CANT_OPEN_USB_DEVICE));
                    }

                    // The raw connection is wrapped in FLIRUsbDeviceConnection and handed to the
                    // driver with the callback; the driver's ErrorCode becomes the task's result.
                    return usbDriver.connect(usbDevice, new FLIRUsbDeviceConnection(usbDeviceConnection), internalUsbTransportLayerCallback);
                } else {
                    // Unlike disconnect, a stale connect is logged and reported as an error.
                    ThermalLog.w(TAG, "connect(), not the current connection id:" +connectionId);
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
                }
            }
        }
    }

    public static class SendConfigDataTask extends UsbDriverTask {
        /**
         * The array reference is stored as given, not copied, so changes the caller makes before
         * the task runs are what gets sent.
         */
        private final byte[] data;

        public SendConfigDataTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_CONFIG_DATA, connectionId);
            this.data = data;
        }

        public ErrorCode call() {
            synchronized (this) {
                if (isCurrentConnectionId()) {
                    UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                    if (usbDriver == null) {
                        ThermalLog.w(TAG, "send config data, unable to get usbdriver for connection id:" +connectionId);
                        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                    }

                    // The driver's result is returned unchanged as the Future's value.
                    return usbDriver.sendConfigData(this.data);
                } else {
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
                }
            }
        }
    }

    public static class SendFileIOTask extends UsbDriverTask{
        private final byte[] data;

        public SendFileIOTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, long connectionId, byte[] data) {
            super(usbHandlerInformation, UsbConnectorQueue.MessageType.SEND_FILE_IO, connectionId);
            this.data = data;
        }

        public ErrorCode call() {
            synchronized (this) {
                if (isCurrentConnectionId()) {
                    UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                    if (usbDriver == null) {
                        ThermalLog.e(TAG, "send file IO, unable to get usbdriver for connection id:" +connectionId);
                        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
                    }

                    // Same flow as the config task, but the bytes go through the driver's file IO
                    // path.
                    return usbDriver.sendFileioData(data);
                } else {
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
                }
            }
        }

    }

    public static class SendFrameTask extends UsbDriverTask {
        /**
         * Label used only in this task's log messages.
         */
        private final String function;

        public SendFrameTask(UsbHandler.UsbHandlerInformation usbHandlerInformation, UsbConnectorQueue.MessageType type, long connectionId) {
            super(usbHandlerInformation, type, connectionId);

            // Only START_FRAME and STOP_FRAME are accepted; any other type throws Error at
            // construction, so such a task is never queued.
            boolean startFrame = type.equals(UsbConnectorQueue.MessageType.START_FRAME);
            boolean stopFrame = type.equals(UsbConnectorQueue.MessageType.STOP_FRAME);
            if (!startFrame && !stopFrame) {
                throw new Error("invalid message type found for start/stop frame, " + type);
            }

            // For example, START_FRAME gives "startFrame" and STOP_FRAME gives "stopFrame".
            this.function = startFrame ? "startFrame" : "stopFrame";
        }
        public ErrorCode call() {
            synchronized (this) {
                if (isCurrentConnectionId()) {
                    UsbDriverInterface usbDriver = usbHandlerInformation.getUsbDriver(connectionId);
                    if (usbDriver == null) {
                        ThermalLog.e(TAG, this.function + ", unable to get usbdriver for connection id:" +connectionId );
                        return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
                    }

                    ErrorCode result = null;
                    // The inherited type picks the driver call; because the constructor rejected
                    // every other type, the default branch cannot be reached.
                    switch (type) {
                        case STOP_FRAME:
                            result = usbDriver.stopFrames();
                            break;
                        case START_FRAME:
                            result = usbDriver.startFrames();
                            break;
                        default:
                            ThermalLog.e(TAG, this.function + "invalid type:" + this.type);
                            break;
                    }

                    return result;
                } else {
                    // A stale start or stop frame task makes no driver call.
                    return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
                }
            }
        }
    }
}
