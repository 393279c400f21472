/*
 * Keeps one shared handler that owns the USB driver, the application context and a current
 * connection id, and turns each request into a UsbDriverTask on its work queue. getInstance hands
 * out the handler with a fresh id taken from the clock, and callers pass that id back on every
 * call. A call with any other id is refused before queuing: with INVALID_USB_REFERENCE, with OK
 * for disconnect, and silently for close. The anonymous UsbHandlerInformation lets queued tasks
 * re-check the id and read the driver and context when they run. connect blocks on its task's
 * Future, while the other operations return the Future to the caller.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.VisualChannelListener;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.utils.Pair;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry point to the USB connector
 */
class UsbHandler {
    private static final String TAG = "UsbHandler";
    /**
     * Created lazily by getInstance; the public two-argument constructor builds separate handlers
     * outside this shared one.
     */
    private static UsbHandler usbHandler = null;

    public interface UsbHandlerInformation {
        UsbDriverInterface getUsbDriver(long connectionId);
        long currentConnectionId();
        Context getContext();
    }

    /**
     * An AtomicLong, so queued tasks can read the latest id through usbHandlerInformation without
     * taking the handler's lock.
     */
    private AtomicLong currentConnectionId = new AtomicLong(0);
    private Context context = null;
    private UsbDriverInterface usbDriver;

    private UsbConnectorQueue workQueue = new UsbConnectorQueue();
    /**
     * Bridge given to every task; getUsbDriver hands out the driver only for the id that is
     * current at that moment.
     */
    private UsbHandlerInformation usbHandlerInformation = new UsbHandlerInformation() {

        @Override
        public UsbDriverInterface getUsbDriver(long connectionId) {
            if (currentConnectionId.get() == connectionId) {
                return usbDriver;
            } else {
                return null;
            }
        }

        @Override
        public long currentConnectionId() {
            return currentConnectionId.get();
        }

        @Override
        public Context getContext() {
            return context;
        }
    };

    /**
     * Ids are wall-clock milliseconds, so a later getInstance normally gets a larger, different
     * id.
     */
    private static long getConnectionId() {
        return System.currentTimeMillis();
    }

    /**
     * Used only by getInstance; the driver comes from UsbDriver.getInstance().
     */
    private UsbHandler() {
        usbDriver = UsbDriver.getInstance();
    }

    //null is a valid input. if a null context is indicated, connect will fail.
    public UsbHandler(UsbDriverInterface driver, Context context) {
        this.usbDriver = driver;
        this.context = context;
    }

    /**
     * Each call replaces the id. For example, a call at time T sets id T, and a call at T+5 sets
     * T+5, after which requests carrying T are refused. The context must be non-null, and its
     * application context is the one stored.
     */
    public static synchronized Pair<UsbHandler, Long>  getInstance(Context context) {
        if (usbHandler == null) {
            usbHandler = new UsbHandler();
        }

        usbHandler.currentConnectionId.set(getConnectionId());
        usbHandler.context = context.getApplicationContext();

        return new Pair<>(usbHandler, usbHandler.currentConnectionId.get());
    }

    /**
     * Returns null when the id matches, meaning the caller goes on to queue; otherwise it returns
     * an already finished Future holding INVALID_USB_REFERENCE.
     */
    private Future<ErrorCode> verifyConnectionId(long connectionId, String function) {
        if (!isCurrentConnectionId(connectionId)) {
            ThermalLog.w(TAG, function + ", connection id was not current " + connectionId);
            return ErrorFuture.make(UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE)));
        }

        return null;
     }

    /**
     * Disconnects the device if the given connection id is the current one.
     */
    public synchronized void close(long connectionId) {
        if(!isCurrentConnectionId(connectionId)) {
            return;
        }

        // The returned Future is dropped, so close queues the disconnect without waiting for it.
        disconnect(connectionId);
    }

    /**
     * Opens a connection to the USB device matching the identity and waits for the result.
     * @see InternalUsbTransportLayerCallback
     * @param identity The {@link Identity} to connect to.
     * @param internalUsbTransportLayerCallback The {@link InternalUsbTransportLayerCallback} handed to the driver
     * @param connectionId The connection id, which must be the current one.
     * @return The error code.
     */
    public synchronized ErrorCode connect(Identity identity, InternalUsbTransportLayerCallback internalUsbTransportLayerCallback, long connectionId) {
        if (!isCurrentConnectionId(connectionId)) {
            ThermalLog.e(TAG, "connect(), verifyConnectionId failed for identity: " + identity);
            return UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.INVALID_USB_REFERENCE));
        }

        // The handler lock is held while waiting on the task, so other synchronized calls on this
        // handler block until the connect finishes.
        Future<ErrorCode> future = this.workQueue.add(new UsbDriverTask.ConnectTask(usbHandlerInformation, identity, internalUsbTransportLayerCallback, connectionId));
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            ThermalLog.e(TAG, "connect, caught an exception, exception:" + e);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.GENERAL_IO_ERROR);
        }
    }

    /**
     * Queues a disconnect of the device for the current connection id.
     */
    public synchronized Future<ErrorCode> disconnect(long connectionId) {
        if (!isCurrentConnectionId(connectionId)) {
            // A stale disconnect gets a finished Future holding OK, and nothing is queued.
            return ErrorFuture.make((UsbConnectorErrorCategory.createErrorCode((UsbConnectorErrorCategory.Errc.OK))));
        }

        return this.workQueue.add(new UsbDriverTask.DisconnectTask(usbHandlerInformation, connectionId));
    }

    /**
     * Gets the current status of the USB driver.
     * @return The status.
     */
    public synchronized UsbDriverInterface.UsbConnectionStatus getStatus(String info) {
        // Delegates straight to the driver without any connection id check.
        return this.usbDriver.getStatus(info);
    }

    /** Returns true if the passed in connectionId is the current connection id. */
    public synchronized boolean isCurrentConnectionId(long connectionId) {
        return currentConnectionId.get() == connectionId;
    }

    /**
     * This method sends the config data to the camera
     */
    public synchronized Future<ErrorCode> sendConfigData(byte[] data, long connectionId) {
        Future<ErrorCode> early = verifyConnectionId(connectionId, "sendConfigData()");
        if (early != null) {
            return early;
        }

        return this.workQueue.add(new UsbDriverTask.SendConfigDataTask(usbHandlerInformation, connectionId, data));
    }

    /**
     * This method sends the data to the camera via file io
     */
    public synchronized Future<ErrorCode> sendFileIOdata(byte[] data, long connectionId) {
        Future<ErrorCode> early = verifyConnectionId(connectionId, "sendFileIOdata()");
        if (early != null) {
            return early;
        }

        return this.workQueue.add(new UsbDriverTask.SendFileIOTask(usbHandlerInformation, connectionId, data));
    }

    /**
     * Not synchronized; it replaces the id directly, so any earlier id stops matching unless it is
     * equal to the new one.
     */
    public void setCurrentConnectionId(long connectionId) {
        this.currentConnectionId.set(connectionId);
    }


    public synchronized ErrorCode setExternalVisualDataReadListener(VisualChannelListener listener, long connectionID)
    {
        throw(new RuntimeException("setExternalVisualDataReadListener is not implimented"));
    }


    public synchronized Future<ErrorCode> startFrame(long connectionId) {
        Future<ErrorCode> early = verifyConnectionId(connectionId, "startFrame()");
        if (early != null) {
            return early;
        }

        // The type passed here is START_FRAME, so the SendFrameTask constructor check passes.
        return this.workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.START_FRAME, connectionId));
    }

    public synchronized Future<ErrorCode> stopFrame(long connectionId) {
        Future<ErrorCode> early = verifyConnectionId(connectionId, "stopFrame()");
        if (early != null) {
            return early;
        }

        // The type passed here is STOP_FRAME, so the SendFrameTask constructor check passes.
        return this.workQueue.add(new UsbDriverTask.SendFrameTask(usbHandlerInformation, UsbConnectorQueue.MessageType.STOP_FRAME, connectionId));
    }

    /**
     * A Future that is already complete. When built from an ErrorCode, get returns that code at
     * once, isDone is true, and cancel and isCancelled are false.
     */
    static public class ErrorFuture implements Future<ErrorCode> {
        private final Future<Pair<ErrorCode, UsbDriver>> future;
        private final ErrorCode errorCode;

        public ErrorFuture(ErrorCode e) {
            this.errorCode = e;
            this.future = null;
        }

        static public Future<ErrorCode> make(ErrorCode e) {
            return new ErrorFuture(e);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (this.future != null) {
                return this.future.cancel(mayInterruptIfRunning);
            } else {
                return false;
            }
        }

        @Override
        public ErrorCode get() throws InterruptedException, ExecutionException {
            if (this.future != null) {
                return this.future.get().first;
            } else {
                return this.errorCode;
            }
        }

        @Override
        public boolean isCancelled() {
            if (this.future != null) {
                return this.future.isCancelled();
            } else {
                return false;
            }
        }

        @Override
        public boolean isDone() {
            if (this.future != null) {
                return this.future.isDone();
            } else {
                return true;
            }
        }

        @Override
        public ErrorCode get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (this.future != null) {
                return this.future.get(timeout, unit).first;
            } else {
                return this.errorCode;
            }
        }
    }
}
