/*
 * Serialises access to one UsbDeviceConnection with two fair single-permit semaphores. Outgoing
 * bulk and control transfers take the write permit, and waiting for a completed request takes the
 * read permit. Claiming, releasing and closing take both permits, read first and then write. A
 * thread blocked in requestWait therefore does not hold up outgoing transfers, while interface
 * changes and close wait until both sides are idle. Each method returns -1, false or nothing when
 * interrupted, except requestWait, which rethrows.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import com.zentetor.thermalsdk.log.ThermalLog;

import java.util.concurrent.Semaphore;

/**
 * An entity class used to wrap a {@link UsbDeviceConnection} and ensure thread safety by limiting
 * this connection to allow only one type of work at a time.
 */
class FLIRUsbDeviceConnection {

    private static final String TAG = "FLIRUsbDeviceConnection";
    /**
     * Guards requestWait. Methods that need both permits always take this one first, so two such
     * callers cannot deadlock each other.
     */
    private Semaphore readSemaphore = new Semaphore(1, true);
    /**
     * Guards bulkTransfer and controlTransfer, so at most one of them runs at a time.
     */
    private Semaphore writeSemaphore = new Semaphore(1, true);
    private UsbDeviceConnection connection;

    public FLIRUsbDeviceConnection(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer,
                            int length, int timeout, int flags) {
        // Records whether the permit was obtained, so the finally block releases only what was
        // acquired. An interrupt while waiting returns -1 without touching the connection.
        boolean writeHeld = false;
        try {
            writeSemaphore.acquire();
            writeHeld = true;
            return connection.bulkTransfer(endpoint, buffer, length, timeout, flags);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG, "bulkTransfer failed, Exception:" + e);
            return -1;
        } finally {
            if (writeHeld) {
                writeSemaphore.release();
            }
        }
    }

    public boolean claimInterface(UsbInterface iface, boolean force) {
        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            // If the thread is interrupted while waiting for the write permit, readHeld is already
            // true and only the read permit is given back.
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;

            boolean b = connection.claimInterface(iface, force);
            return b;
        } catch (InterruptedException e) {
            ThermalLog.e(TAG, "claimInterface failed with exception:" + e);
            return false;
        } finally {
            if (readHeld) {
                readSemaphore.release();
            }
            if (writeHeld) {
                writeSemaphore.release();
            }
        }
    }

    public void close() {
        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;
            // Runs only when no requestWait, transfer, claim or release is in progress through
            // this wrapper.
            connection.close();
        } catch (InterruptedException e) {
            ThermalLog.e(TAG, "close failed with exception:" + e);
        } finally {
            if (writeHeld) {
                writeSemaphore.release();
            }
            if (readHeld) {
                readSemaphore.release();
            }
        }
    }

    public int controlTransfer(int requestType, int request, int value, int index,
                               byte[] buffer, int length, int timeout) {
        boolean writeHeld = false;
        try {
            writeSemaphore.acquire();
            writeHeld = true;
            return connection.controlTransfer(requestType, request, value, index, buffer,
                length, timeout);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG, "controlTransfer failed, exception:" + e);
            return -1;
        } finally {
            if (writeHeld) {
                writeSemaphore.release();
            }
        }
    }

    /**
     * Returns the wrapped connection itself, so calls made through it bypass both semaphores.
     */
    public UsbDeviceConnection get() {
        return connection;
    }

    public boolean releaseInterface(UsbInterface iface) {
        boolean readHeld = false;
        boolean writeHeld = false;
        try {
            readSemaphore.acquire();
            readHeld = true;
            writeSemaphore.acquire();
            writeHeld = true;

            return connection.releaseInterface(iface);
        } catch (InterruptedException e) {
            ThermalLog.e(TAG, "releaseInterface failed with exception:" + e);
            return false;
        } finally {
            if (readHeld) {
                readSemaphore.release();
            }
            if (writeHeld) {
                writeSemaphore.release();
            }
        }
    }

    /**
     * Holds only the read permit while blocking, so bulk and control transfers can still run
     * during the wait.
     */
    public UsbRequest requestWait() throws InterruptedException {
        boolean readHeld = false;
        try {
            readSemaphore.acquire();
            readHeld = true;
            return connection.requestWait();
        } catch (Exception e) {
            ThermalLog.e(TAG, "requestWait failed, Exception:" + e);
            throw e;
        } finally {
            if (readHeld) {
                readSemaphore.release();
            }
        }
    }

}
