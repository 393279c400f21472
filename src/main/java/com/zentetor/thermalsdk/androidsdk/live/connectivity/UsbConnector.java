/*
 * Adapts a shared UsbHandler to the Connector interface for one connection id. connect checks that
 * the id is current and that the identity is a FLIR ONE, then gives the handler a callback. The
 * send, start and stop methods submit work to the handler and block on the returned Future. The
 * callback routes incoming data to the listener for its protocol type only while the handler still
 * reports this id as current, and it forwards errors to the disconnect listener. An invalid state,
 * an exception or a non-OK result ends in usbHandler.disconnect(connectionId). Methods that reach
 * the handler are synchronized on the connector, and the listener setters are not.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * USB Connector
 * <p>
 * Calls to UsbHandler always supply this connector's connectionId.
 * <p>
 * The following methods disconnect when the connection is not valid or an operation fails
 * - {@link UsbConnector#sendConfigData(byte[])}
 * - {@link UsbConnector#sendFileIO(byte[])}
 * - {@link UsbConnector#stopFrame()}
 * - {@link UsbConnector#startFrame()}
 */
final class UsbConnector implements Connector {

    /**
     * Taken from the pair at construction and passed on every handler call. Incoming data is
     * ignored once the handler no longer reports this id as current.
     */
    private final long connectionId;
    private final UsbHandler usbHandler;
    private static final String TAG = "UsbConnector";
    /**
     * Listeners are written by unsynchronized setters and read on whichever thread runs the
     * callback. A null listener means data for that channel is dropped.
     */
    private ChannelListener configListener;
    private ChannelListener ioListener;
    private ChannelListener frameListener;
    private ConnectionStatusListener connectionStatusListener;
    /**
     * Passed to usbHandler.connect, and it is the only path by which data and errors from the
     * transport reach this connector.
     */
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback = new
        InternalUsbTransportLayerCallback() {

            String extra = "::InternalUsbTransportLayerCallback";

            @Override
            public void onError(ErrorCode e) {
                // Errors are forwarded whatever the connection id is. With no listener set they
                // are discarded.
                if (connectionStatusListener != null) {
                    connectionStatusListener.onDisconnected(e);
                }
            }

            @Override
            public void onDataReceived(byte[] data, ProtocolType protocolType) {
                // Drops data once this connector's id is no longer the handler's current one, so a
                // stale connector never delivers data to its listeners.
                if (usbHandler.isCurrentConnectionId(connectionId)) {
                    switch (protocolType) {

                        case FILE_IO:
                            if (ioListener != null) {
                                ioListener.onDataReceived(data);
                            }
                            break;
                        case CONFIGURATION:
                            if (configListener != null) {
                                configListener.onDataReceived(data);
                            }
                            break;
                        case FRAME:
                            if (frameListener != null) {
                                frameListener.onDataReceived(data);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };

    /**
     * Checks if connector can use its handler and if handler is currently on connectionId
     *
     * @return true if current connection is valid and current connection id is the one used by this connector
     */
    private boolean hasValidConnection() {
        // Both conditions must hold. For example, a handler that is DATA_CONNECTED but on a
        // different id yields false.
        final UsbDriverInterface.UsbConnectionStatus status = usbHandler.getStatus(("hasValidConnection()"));
        boolean statusIsCool = status.equals(UsbDriverInterface.UsbConnectionStatus.DATA_CONNECTED);
        return usbHandler.isCurrentConnectionId(connectionId) && statusIsCool;
    }

    private static boolean isNotOk(ErrorCode ec) {
        return !isOk(ec);
    }

    private static boolean isOk(ErrorCode ec) {
        // Compares against a newly created OK code, so by the equals contract a null code counts
        // as not OK.
        return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK).equals(ec);
    }

    /**
     * The pair holds the handler first and the connection id second.
     */
    public UsbConnector(Pair<UsbHandler, Long> handlerAndConnectionId) {
        connectionId = handlerAndConnectionId.second;
        usbHandler = handlerAndConnectionId.first;
    }

    public UsbConnector(Context applicationContext) {
        // UsbHandler.getInstance supplies both the handler and the id this connector will use for
        // its whole life.
        this(UsbHandler.getInstance(applicationContext));
    }

    @Override
    public synchronized void close() {
        disconnect();
    }

    /**
     * Attempt to open connection to supplied identity, which must be a FLIR ONE
     */
    @Override
    public synchronized ErrorCode connect(Identity identity) {
        // A connector whose id is no longer current is rejected with INVALID_PARAMETERS before the
        // identity is examined.
        if (!usbHandler.isCurrentConnectionId(connectionId)) {
            ThermalLog.e(TAG, "connect(), connection id is not current: " + connectionId);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        if (!ConnectionUtil.isFlirOne(identity)) {
            ThermalLog.e(TAG, "connect(), identity is not a FLIR ONE:" + identity);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        // Returns the handler's result unchanged. Listeners set after this call still take effect,
        // because the callback reads the fields on each delivery.
        return usbHandler.connect(identity, internalUsbTransportLayerCallback, connectionId);
    }

    @Override
    public synchronized void disconnect() {
        disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.OK));
    }

    /**
     * Disconnects this connector's connection; the error code is not used
     */
    private synchronized void disconnect(ErrorCode errorCodeInHandler) {

        usbHandler.disconnect(connectionId);

    }

    @Override
    public synchronized void sendConfigData(byte[] dataArgument) {
        // Fails fast without submitting any work, and tears the connection down, when the handler
        // is not DATA_CONNECTED on this id.
        if (!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        ErrorCode errorCode;
        final Future<ErrorCode> errorCodeFuture = usbHandler.sendConfigData(dataArgument, connectionId);
        try {
            // Blocks the caller, while it holds this connector's lock, until the handler's task
            // finishes.
            errorCode = errorCodeFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "sendConfigData(), caught exception and disconnecting, exception: " + e);
            disconnect();
            // Null counts as not OK below, so the check after the catch also reaches disconnect.
            errorCode = null;
        }
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "sendConfigData(), caught error and disconnecting, error: " + errorCode);
            disconnect(errorCode);
        }
    }

    @Override
    public synchronized void sendFileIO(byte[] dataArgument) {
        if (!hasValidConnection()) {
            // Status is read again only for the log, so it may differ from the value seen in
            // hasValidConnection.
            final UsbDriverInterface.UsbConnectionStatus status = usbHandler.getStatus((">>sendFileIO()"));
            ThermalLog.e(TAG, "sendFileIO was called without a valid connection, connectionStatus:" +
                status + " connectionId:" + connectionId);
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        final Future<ErrorCode> errorCodeFuture = usbHandler.sendFileIOdata(dataArgument, connectionId);
        // Starts as null, so the exception path falls through to the not-OK branch.
        ErrorCode errorCode = null;
        try {
            errorCode = errorCodeFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "sendFileIOdata(), caught exception, disconnecting, exception " + e);
            disconnect();
        }
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "sendFileIOdata(), error occured, disconnecting, error : " + errorCode);
            disconnect(errorCode);
        }
    }

    @Override
    public void setConfigurationReadListener(ChannelListener configurationReadListener) {
        this.configListener = configurationReadListener;
    }

    @Override
    public void setExternalVisualDataReadListener(VisualChannelListener visualChannelListener) {
        // Visual data is not supported over this connector, so every call throws.
        throw new RuntimeException("setExternalVisualDataReadListener is not implimented");
    }

    @Override
    public void setFileIOReadListener(ChannelListener ioStreamReadListener) {
        this.ioListener = ioStreamReadListener;
    }

    @Override
    public void setFrameDataReadListener(ChannelListener frameStreamReadListener) {
        this.frameListener = frameStreamReadListener;
    }

    @Override
    public void setOnDisconnected(ConnectionStatusListener connectionStatusListener) {
        this.connectionStatusListener = connectionStatusListener;
    }

    @Override
    public synchronized void startFrame() {
        // Follows the same steps as sendConfigData: a validity check, a blocking wait on the
        // handler's Future, and a disconnect on an exception or any non-OK code.
        if (!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        ErrorCode errorCode;
        final Future<ErrorCode> errorCodeFuture = usbHandler.startFrame(connectionId);
        try {
            errorCode = errorCodeFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "startFrame(), caught exception and disconnecting, exception: " + e);
            disconnect();
            errorCode = null;
        }
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "startFrame(), got an error, disconnecting, error: " + errorCode);
            disconnect(errorCode);

        }
    }

    @Override
    public synchronized void stopFrame() {
        // Stops frames only on a valid connection. Otherwise it disconnects without asking the
        // handler to stop.
        if (!hasValidConnection()) {
            disconnect(UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS));
            return;
        }
        final Future<ErrorCode> errorCodeFuture = usbHandler.stopFrame(connectionId);
        ErrorCode errorCode;
        try {
            errorCode = errorCodeFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "stopFrame(), caught exception and disconnecting, exception: " + e);
            disconnect();
            errorCode = null;
        }
        if (isNotOk(errorCode)) {
            ThermalLog.e(TAG, "stopFrame(), caught error and disconnecting, error: " + errorCode);
            disconnect(errorCode);
        }
    }
}
