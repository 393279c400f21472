/*
 * Adapts a remote camera service handle to the SDK's camera and I2C interfaces. The constructor
 * opens a session right away, under a fresh Binder token and a fixed client name, and throws if
 * the service refuses. After that, each method forwards one call to the service and logs it.
 * Remote failures are turned into fallback values rather than thrown: null, -1 or an empty array,
 * depending on the method. The wrapper returns itself as the I2C interface, so camera and register
 * access share one service session.
 */
package com.zentetor.sdk.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zentetor.sdk.camera_client.LeptonCameraService;
import com.zentetor.sdk.camera_client.ThermalCameraAccessException;
import com.zentetor.sdk.lepton_i2c.I2CInterface;

import android.util.Log;

import java.io.IOException;

/** Wraps an {@link ILeptonCameraServiceInternal}, implements
 *  {@link LeptonCameraService} on top of it. */
public class ServiceWrapper implements LeptonCameraService, I2CInterface {

    /**
     * Remote service that every method forwards to; it is used only after tryOpen has succeeded in
     * the constructor.
     */
    final ILeptonCameraServiceInternal service;
    /**
     * Fresh Binder object passed to service.open, so the service can tell this client's session
     * apart from others.
     */
    private final IBinder clientToken;
    
    private static final String TAG = "LeptonServiceWrapper";

    /**
     * Raw values of service.getFrameStatus; getFrameStatus maps any other value to
     * FrameStatus.Error.
     */
    private static final int FRAME_STATUS_NOT_READY = 0;
    private static final int FRAME_STATUS_READY = 1;

    /**
     * Opening happens inside the constructor, so an instance exists only if the open succeeded.
     * Any refusal leaves as the unchecked exception that tryOpen throws, since no throws clause is
     * declared.
     */
    public ServiceWrapper(ILeptonCameraServiceInternal service) {
        this.clientToken = new Binder();
        this.service = service;
        String clientName = "MyFLIR";
        tryOpen(clientName);
    }

    private void tryOpen(String clientName) {
        // Quotes in the client name are backslash-escaped so the logged name stays inside its
        // quotation marks.
        Log.v(TAG, "tryOpen(\"" + clientName.replace("\"", "\\\"") + "\")");
        try {
            int openResult = service.open(clientToken, clientName);
            // Map the service's open result onto an exception reason code
            switch (openResult) {
                case 0:
                    return;
                case 1:
                    throw new SecurityException(
                            "Failed to open thermal camera: missing permission");
                // Service code 2 keeps reason 2, but code 4 becomes reason 3; code 3 and every
                // other unlisted code fall to reason 0.
                case 2:
                    throw new ThermalCameraAccessException(2);
                case 4:
                    throw new ThermalCameraAccessException(3);
                default:
                    throw new ThermalCameraAccessException(0);
            }
        } catch (RemoteException e) {
            // A transport failure during open gets reason 1, with the RemoteException kept as the
            // cause.
            Log.wtf(TAG, "RemoteException", e);
            throw new ThermalCameraAccessException(1, e);
        }
    }

    @Override
    public LeptonCameraService.FrameStatus getFrameStatus() {
        try {
            // Example: a service value of 1 gives Ready, 0 gives NotReady, and 7 gives Error.
            switch (service.getFrameStatus()) {
                case ServiceWrapper.FRAME_STATUS_READY:
                    return FrameStatus.Ready;
                case ServiceWrapper.FRAME_STATUS_NOT_READY:
                    return FrameStatus.NotReady;
                default:
                    return FrameStatus.Error;
            }
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error getting frame status", e);
            // A remote failure returns null, which is different from FrameStatus.Error, so callers
            // have to check for both.
            return null;
        }
    }

    @Override
    public I2CInterface getI2C() {
        // The wrapper itself implements I2CInterface, so I2C calls go through the same service and
        // session.
        return this;
    }

    @Override
    public int getVisCamId() {
        Log.v(TAG, "getVisCamId()");
        try {
            // Returns -1 on a remote failure, and also when the service method is missing at run
            // time (NoSuchMethodError).
            return service.getVisCamId();
        } catch (RemoteException | NoSuchMethodError e) {
            Log.w(TAG, "Error getting the visual camera ID", e);
            return -1;
        }
    }


    @Override
    public byte[] i2cRead(short reg, short count) {
        Log.v(TAG, "i2cRead(" + reg + ", " + count + ")");

        try {
            // The I2C read methods return null on a remote failure; the write methods return -1.
            return service.i2cRead(reg, count);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }
    
    @Override
    public byte[] i2cReadCal() {
        try {
            return service.i2cReadCal();
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }

    @Override
    public byte[] i2cReadCITCal(int i) {
        Log.v(TAG, "i2cReadCITCal(" + i + ")");

        try {
            return service.i2cReadCITCal(i);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }
    
    @Override
    public byte[] i2cReadCal(int i) {
        Log.v(TAG, "i2cRead(" + i + ")");

        try {
            return service.i2cReadCal(i);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }
    
    @Override
    public byte[] i2cReadIMUCal(int i) {
        Log.v(TAG, "i2cReadIMUCal(" + i + ")");

        try {
            return service.i2cReadIMUCal(i);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }

    @Override
    public byte[] i2cReadSN(int i) {
        Log.v(TAG, "i2cReadSN(" + i + ")");

        try {
            return service.i2cReadSN(i);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading from I2C", e);
            return null;
        }
    }

    @Override
    public int i2cWrite(short reg, byte[] data) {
        // Only the register is logged; the buffer contents are replaced by a placeholder.
        Log.v(TAG, "i2cWrite(" + reg + ", <BUF>)");
        try {
            return service.i2cWrite(reg, data);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error writing to I2C", e);
            return -1;
        }
    }

    @Override
    public int i2cWriteCITCal(byte[] data) {
        Log.v(TAG, "i2cWriteCITCal()");
        try {
            return service.i2cWriteCITCal(data);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error writing to I2C", e);
            return -1;
        }
    }
    
    @Override
    public int i2cWriteCal(byte[] data) {
        Log.v(TAG, "i2cWrite()");
        try {
            return service.i2cWriteCal(data);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error writing to I2C", e);
            return -1;
        }
    }
    
    @Override
    public int i2cWriteIMUCal(byte[] data) {
        Log.v(TAG, "i2cWriteIMUCal()");
        try {
            return service.i2cWriteIMUCal(data);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error writing to I2C", e);
            return -1;
        }
    }

    @Override
    public int i2cWriteSN(byte[] data) {
        Log.v(TAG, "i2cWriteSN()");
        try {
            return service.i2cWriteSN(data);
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error writing to I2C", e);
            return -1;
        }
    }

    @Override
    public byte[] readCalibrationData() {
        Log.v(TAG, "readCalibrationData()");
        try {
            // Unlike the I2C reads, this returns an empty array on failure (remote or
            // IOException), never null.
            return service.readCalibrationData();
        } catch (RemoteException | IOException e) {
            Log.wtf(TAG, "Error reading calibration data", e);
            return new byte[]{};
        }
    }

    @Override
    public byte[] readFrame() {
        Log.v(TAG, "readFrame()");
        try {
            // An empty array marks a failed read, so callers can tell it from a frame by its
            // length of 0.
            return service.readFrame();
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error reading frame", e);
            return new byte[]{};
        }
    }

    @Override
    public void release() {
        Log.v(TAG, "release()");
        try {
            // A remote failure is only logged, so release never throws for it.
            service.release();
        } catch (RemoteException e) {
            Log.wtf(TAG, "Error releasing", e);
        }
    }

    @Override
    public int writeCalibrationData(byte[] data) {
        Log.v(TAG, "writeCalibrationData(<BUF>)");
        try {
            // Returns -1 on a remote or IO failure; otherwise it returns the service's own result.
            return service.writeCalibrationData(data);
        } catch (RemoteException | IOException e) {
            Log.wtf(TAG, "Error writing calibration data", e);
            return -1;
        }
    }

}
