package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * Polyfill for the Lepton Service V1 binder protocol
 */
final class LeptonServiceV1Polyfill
{

    private static final String CALIBRATION_FILE_NAME = "cf.zip";
    private static final int IOCTL_GET_FRAME_STATUS = 8;
    private static final int IOCTL_READ_FRAME = 7;
    private static final int IOCTL_START_SPI = 9;
    private static final int IOCTL_STOP_SPI = 10;
    private static final int LEPTON_POWER_OFF = 0;
    private static final int LEPTON_POWER_ON = 1;
    private static final int READ_I2C_CMD = 4;
    private static final int UPDATE_CALIBRATION_FILE = 24;
    private static final int WRITE_I2C_CMD = 3;

    private final IBinder binder;
    private final Context context;
    private final String interfaceToken;

    private byte[] frameBuffer;

    public LeptonServiceV1Polyfill(Context context, IBinder binder, String interfaceToken)
    {
        this.context = context;
        this.binder = binder;
        this.interfaceToken = interfaceToken;
    }

    @SuppressLint("PrivateApi")
    public static LeptonServiceV1Polyfill tryGetService(Context context)
    {
        IBinder binder;
        String interfaceToken = "ThermalCameraService";
        Method getServiceMethod = null;
        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");

            try {
                getServiceMethod = serviceManagerClass.getMethod("getServiceOrThrow", String.class);
            } catch (NoSuchMethodException ignore) {
                getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            }

            try {
                binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
            } catch (InvocationTargetException ignore) {
                binder = null;
            }
            if (binder == null) {
                interfaceToken = "LeptonCameraService";
                binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
            }
        } catch (ClassNotFoundException | IllegalAccessException ex) {
            return null;
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (InvocationTargetException ex) {
            return null;
        }
        if (binder != null) {
            return new LeptonServiceV1Polyfill(context, binder, interfaceToken);
        }
        return null;
    }

    private void updateCalibration() throws RemoteException
    {
        // write interface token to parcel
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // send update calibration command
            binder.transact(UPDATE_CALIBRATION_FILE, data, reply, 0);
            // read errors
            reply.readException();
        }
        finally {
            // recycle both data and reply
            data.recycle();
            reply.recycle();
        }
    }

    // get frame status
    public int getFrameStatus() throws RemoteException
    {
        // write interface token to parcel
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            // get frame status
            binder.transact(IOCTL_GET_FRAME_STATUS, data, reply, 0);
            // read frame status
            return reply.readInt();

        } finally {
            // recycle both data and reply
            data.recycle();
            reply.recycle();
        }
    }

    public String getModelId()
    {
        return Build.MODEL;
    }

    public int getVisCamId()
    {
        String model = Build.MODEL;
        if (model.contains("BV9") ||
                (model.startsWith("Armor") && model.endsWith("9")) ||
                Build.MANUFACTURER.equals("alps"))
        {
            return 2;
        }
        return 0;
    }

    // read i2c config data
    public byte[] i2cRead(int cmd, int size) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);

            data.writeString(Character.toString((char) cmd) + '\u0000');
            data.writeInt(size);
            // read config
            binder.transact(READ_I2C_CMD, data, reply, 0);
            if (reply.readInt() != size)
                return null;

            byte[] buf = new byte[(size << 1)];
            int i = 0;

            while (i < (size << 1))
            {
                int v = reply.readInt();

                buf[i++] = (byte)(v & 0xff);
                buf[i++] = (byte)(v >> 0x8 & 0xff);

                if (i < (size << 1)) {

                    buf[i++] = (byte)(v >> 16 & 0xff);
                    buf[i++] = (byte)(v >> 24 & 0xff);

                }
            }

            return buf;

        } finally {
            // recycle both data and reply
            data.recycle();
            reply.recycle();
        }
    }

    // write i2c config data
    public int i2cWrite(int cmd, byte[] buf) throws RemoteException
    {
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);
            String command = Character.toString((char)cmd);
            data.writeString(command  + '\u0000');

            StringBuilder format = new StringBuilder();
            for(int i = 0; i < (buf.length / 2); i++) {
                format.append((char)((buf[(i * 2)] & 0xff) | (buf[(i * 2) + 1]) << 0x8));
            }

            data.writeString(format.toString());
            data.writeInt(buf.length / 2);

            // write config
            binder.transact(WRITE_I2C_CMD, data, reply, 0);
            // read result
            return reply.readInt();

        } finally {
            // recycle both data and reply
            data.recycle();
            reply.recycle();
        }
    }

    public int open(IBinder binder, String lepton) throws RemoteException {
        return setPower(LEPTON_POWER_ON);
    }

    public byte[] readCalibrationData() throws IOException
    {
        byte[] calibrationData = null;

        if (context != null) {
            final File calibrationFile = new File(context.getCacheDir(), CALIBRATION_FILE_NAME);

            if (calibrationFile.exists()) {
                calibrationData = Files.readAllBytes(calibrationFile.toPath());
            }
        }

        return calibrationData;
    }

    // read frame
    public byte[] readFrame() throws RemoteException
    {
        // write interface token to parcel
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            // write interface token
            data.writeInterfaceToken(interfaceToken);
            // read frame
            binder.transact(IOCTL_READ_FRAME, data, reply, 0);
            // buffer not allocated
            if (frameBuffer == null) {
                // create byte array
                frameBuffer = reply.createByteArray();
            }
            else
            {
                // read byte array
                reply.readByteArray(frameBuffer);
            }
            return frameBuffer;

        } finally {
            // recycle both data and reply
            data.recycle();
            reply.recycle();
        }
    }

    public void release() throws RemoteException
    {
        if (setPower(LEPTON_POWER_OFF) != 0)
            throw new RemoteException("Power off lepton failed");
    }

    private int setPower(int power) throws RemoteException
    {
        // write interface token to parcel
        Parcel data = Parcel.obtain();
        // write command to reply
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(interfaceToken);

            if(power == LEPTON_POWER_ON) {
                // send start command
                binder.transact(IOCTL_START_SPI, data, reply, 0);
            }
            else if(power == LEPTON_POWER_OFF) {
                binder.transact(IOCTL_STOP_SPI, data, reply, 0);
            }

                // read errors
            reply.readException();

            // return 0
            return 0;

        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    public int writeCalibrationData(byte[] cf) throws RemoteException, IOException
    {
        if (context == null)
            return -1;

        Files.write(new File(context.getCacheDir(), CALIBRATION_FILE_NAME).toPath(), cf);
        updateCalibration();
        return 0;
    }
}
