/*
 * Drives a thermal camera through a platform system service by sending raw Binder transactions,
 * building each request Parcel by hand and picking the operation by a numeric transaction code.
 * tryGetService finds the service through reflection on ServiceManager, tries two service names,
 * and builds an instance whose interface token is the name that answered. The public methods cover
 * powering on and off, frame reads, frame status, and register, serial, and calibration reads and
 * writes. Writes pack byte pairs into 16-bit chars of a String, and reads unpack little-endian
 * ints back into bytes. Each call obtains two Parcels and recycles both in a finally block, so
 * they are freed even when the transaction throws.
 */
package com.zentetor.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zentetor.sdk.camera_client.ThermalCameraAccessException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ServiceV1 implements ILeptonCameraServiceInternal {
    private final Context context;
    /**
     * Remote end for every transaction. The constructor does not check it, so tryGetService is the
     * path that guarantees it is non-null.
     */
    private final IBinder binder;
    /**
     * Written at the head of every request. It equals the service name under which the binder was
     * found.
     */
    private final String interfaceToken;
    /**
     * Allocated by the first readFrame and refilled in place on later calls, so callers always get
     * the same array back and its contents change on the next read. Refilling in place depends on
     * later frames having the same length as the first.
     */
    private byte[] frameBuffer;

    /**
     * Values passed to setPower, which maps them to transaction codes 10 and 9.
     */
    private final int LEPTON_POWER_OFF = 0;
    private final int LEPTON_POWER_ON = 1;
    public ServiceV1(Context context, IBinder binder, String interfaceToken) {
        this.context = context;
        this.binder = binder;
        this.interfaceToken = interfaceToken;
    }

    /**
     * Sends transaction 5 with the path as a byte array in the platform default charset, then a
     * zero byte. readException rethrows any exception the service reports.
     */
    private void saveCalibration(String filename) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try{
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(filename.getBytes());
            data.writeByte((byte) 0);
            binder.transact(5, data, reply, 0);
            reply.readException();
        } finally{
            data.recycle();
            reply.recycle();
        }
    }
    /**
     * Same request layout as saveCalibration but with code 6. readCalibrationData reads the
     * resulting file from the path given here.
     */
    private void copyCalibration(String filename) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try{
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(filename.getBytes());
            data.writeByte((byte) 0);
            binder.transact(6, data, reply, 0);
            reply.readException();
        } finally{
            data.recycle();
            reply.recycle();
        }
    }
    /**
     * Returns the app's external files directory with a trailing slash, or null when the context
     * is null or that directory is unavailable.
     */
    private static final String getCameraFilesPath( final Context context) {

        if (context == null) {
            return null;
        }

        if (context.getExternalFilesDir(null) == null) {
            return null;
        }

        final File defaultWritableDirOnCamera = context.getExternalFilesDir(null);

        return defaultWritableDirOnCamera.getAbsolutePath()+"/";
    }

    /**
     * Transaction 2. The reply holds the value array first and the exception status after it, so
     * the reads must stay in this order. A null array yields null, and otherwise the bytes are
     * decoded as UTF-8.
     */
    private String getProperty(String property) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeByteArray(property.getBytes(StandardCharsets.UTF_8));
            data.writeByte((byte) 0);
            binder.transact(2, data, reply, 0);

            final byte[] valueBuffer = reply.createByteArray();

            reply.readException();
            return (valueBuffer == null) ? null : new String(valueBuffer, StandardCharsets.UTF_8);
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Transaction 1 with name and value as UTF-8 arrays. For example, a 4-byte name such as "temp"
     * gets the padding byte while a 5-byte name does not, and the value is always followed by a
     * zero byte.
     */
    private void setProperty(String property, String val) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);

            final byte[] propertyBuffer = property.getBytes(StandardCharsets.UTF_8);
            data.writeByteArray(propertyBuffer);

            // Extra padding byte when the property buffer length is a multiple of 4.
            if (propertyBuffer.length % 4 == 0)
                data.writeByte((byte) 0);

            data.writeByteArray(val.getBytes(StandardCharsets.UTF_8));
            data.writeByte((byte) 0);
            binder.transact(1, data, reply, 0);

            reply.readException();
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Looks up the service through the hidden ServiceManager. With getServiceOrThrow, a missing
     * ThermalCameraService throws InvocationTargetException, which is caught, and
     * LeptonCameraService is tried next. If that lookup also throws, the outer catch returns null.
     * With getService, a missing name returns null instead. Any reflection failure yields null,
     * never an exception.
     */
    @SuppressLint("PrivateApi")
    public static ServiceV1 tryGetService(Context context) {
        try {
            final ServiceV1 service;
            final Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = null;

            IBinder binder = null;
            String interfaceToken = null;
            try{
                getServiceMethod = serviceManagerClass.getMethod("getServiceOrThrow", String.class);
                // The lookup name doubles as the interface token passed to the constructor, so it
                // must be set before each lookup.
                interfaceToken = "ThermalCameraService";
                try {
                    binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
                } catch (InvocationTargetException notFound) {
                    binder = null;
                }

                if (binder == null){
                    interfaceToken = "LeptonCameraService";
                    binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
                }
            }
            catch (NoSuchMethodException e){
                // Older platforms only provide getService
                getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
                interfaceToken = "ThermalCameraService";
                binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);

                if (binder == null){
                    interfaceToken = "LeptonCameraService";
                    binder = (IBinder) getServiceMethod.invoke(null, interfaceToken);
                }
            }

            // A null binder here means neither name was registered.
            service = (binder == null) ? null : new ServiceV1(context, binder, interfaceToken);
            return service;
        }
        catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
        }
        return null;
    }



    /**
     * Always null in this implementation.
     */
    @Override
    public String getModelId() {
        return null;
    }

    /**
     * Returns 2 when the model contains "BV9", starts with "Armor" and ends with "9" (for example
     * "Armor 9"), or when the manufacturer is "alps". Otherwise it returns 0.
     */
    @Override
    public int getVisCamId() {
        String br = Build.MODEL;
        if ((br != null && br.contains("BV9")) ||
                ((br.startsWith("Armor") && br.endsWith("9"))) ||
                Build.MANUFACTURER.equals("alps")){
            return 2;
        }
        else
            return 0;
    }

    /**
     * Transaction 4. length counts 16-bit words and the result holds 2*length bytes. The reply's
     * first int must echo length, or null is returned.
     */
    @Override
    public byte[] i2cRead(int addr, int length)  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            // The address travels as a single char followed by NUL, so only its low 16 bits are
            // sent.
            data.writeString(Character.toString((char)addr) + '\0');
            data.writeInt(length);
            this.binder.transact(4, data, reply, 0);

            final int replySize = reply.readInt();
            if(replySize != length) {
                return null;
            }
            else {
                // Example: length 3 gives 6 bytes from two ints. The first fills bytes 0 to 3, and
                // the second fills bytes 4 and 5 only, because 4+2 is not below 6.
                final byte[] buffer = new byte[length*2];

                // Each reply int carries up to four bytes, little-endian
                for(int idx = 0; idx < length*2; idx += 4) {
                    final int readData = reply.readInt();
                    buffer[idx] = (byte)(readData & 0xFF);
                    buffer[idx+1] = (byte)((readData >> 8)  & 0xFF);
                    if(idx+2 < length*2) {
                        buffer[idx+2] = (byte)((readData >> 16) & 0xFF);
                        buffer[idx+3] = (byte)((readData >> 24) & 0xFF);
                    }
                }
                return buffer;
            }
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public int i2cWrite(int addr, byte[] data)  throws RemoteException {
        final Parcel inData = Parcel.obtain();
        final Parcel outData = Parcel.obtain();

        try {
            inData.writeInterfaceToken(interfaceToken);
            inData.writeString(Character.toString((char)addr) + '\0');
            final StringBuilder sb = new StringBuilder();
            final int charBufferSize = data.length/2;

            // Pack byte pairs into chars, low byte first
            for(int idx = 0; idx < charBufferSize ; idx++) {
                // For bytes {0x34, 0x12} the char is 0x1234. Sign extension of a negative high
                // byte is cut off by the char cast.
                sb.append((char) ( (data[2*idx] & 0xFF) | (data[idx*2+1] << 8)) );
            }
            final String dataString = sb.toString();
            inData.writeString(dataString);
            inData.writeInt(data.length/2);

            this.binder.transact(3, inData, outData, 0);

            final int result = outData.readInt();
            return result;
        }
        finally {
            inData.recycle();
            outData.recycle();
        }
    }

    /**
     * Transaction 15 with argument 0. The reply gives a start index and a word count, and an odd
     * start index yields one byte fewer. Example: startIdx 3 and length 4 give 7 bytes from two
     * ints, with the second int filling bytes 4 to 6.
     */
    @Override
    public byte[] i2cReadCal()  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeInt(0);
            this.binder.transact(15, data, reply, 0);

            final int startIdx = reply.readInt();
            final int length = reply.readInt();

            byte[] buffer;
            if (startIdx % 2 == 0){
                buffer = new byte[length<<1];
            }
            else{
                buffer = new byte[(length<<1)-1];
            }

            // Each byte is guarded separately because the buffer length can be odd.
            for(int idx = 0; idx < buffer.length; idx += 4) {
                final int readData = reply.readInt();
                buffer[idx] = (byte)(readData & 0xFF);
                if(idx+1 < buffer.length)
                    buffer[idx+1] = (byte)((readData >> 8)  & 0xFF);
                if(idx+2 < buffer.length)
                    buffer[idx+2] = (byte)((readData >> 16) & 0xFF);
                if(idx+3 < buffer.length)
                    buffer[idx+3] = (byte)((readData >> 24) & 0xFF);
            }
            return buffer;
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Transaction 19 with the same reply layout and length check as i2cRead, but without an
     * address.
     */
    @Override
    public byte[] i2cReadSN(int length)  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeInt(length);
            this.binder.transact(19, data, reply, 0);

            final int replySize = reply.readInt();
            if(replySize != length) {
                return null;
            }
            else {
                final byte[] buffer = new byte[length*2];

                for(int idx = 0; idx < length*2; idx += 4) {
                    final int readData = reply.readInt();
                    buffer[idx] = (byte)(readData & 0xFF);
                    buffer[idx+1] = (byte)((readData >> 8)  & 0xFF);
                    if(idx+2 < length*2) {
                        buffer[idx+2] = (byte)((readData >> 16) & 0xFF);
                        buffer[idx+3] = (byte)((readData >> 24) & 0xFF);
                    }
                }
                return buffer;
            }
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Transaction 14. An odd length is padded with a zero high byte, and the byte count, not the
     * word count, is sent. Example: 3 bytes give 2 chars, with the count written as 3.
     */
    @Override
    public int i2cWriteCal(byte[] data)  throws RemoteException {
        final Parcel inData = Parcel.obtain();
        final Parcel outData = Parcel.obtain();

        try {
            inData.writeInterfaceToken(interfaceToken);
            final StringBuilder sb = new StringBuilder();
            final int charBufferSize = (data.length%2 == 1)  ? (data.length/2+1) : data.length/2;

            for(int idx = 0; idx < charBufferSize ; idx++) {
                sb.append((char) ( (data[2*idx] & 0xFF) | ((idx*2+1 == data.length ? 0 : data[idx*2+1]) << 8)) );
            }
            final String dataString = sb.toString();
            inData.writeString(dataString);
            inData.writeInt(data.length);
            this.binder.transact(14, inData, outData, 0);

            final int result = outData.readInt();
            return result;
        }
        finally {
            inData.recycle();
            outData.recycle();
        }
    }

    /**
     * Transaction 17. It uses the same reply layout, length echo check, and 2*length byte result
     * as i2cRead.
     */
    @Override
    public byte[] i2cReadCITCal(int length)  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeInt(length);
            this.binder.transact(17, data, reply, 0);

            final int replySize = reply.readInt();
            if(replySize != length) {
                return null;
            }
            else {
                final byte[] buffer = new byte[length*2];

                for(int idx = 0; idx < length*2; idx += 4) {
                    final int readData = reply.readInt();
                    buffer[idx] = (byte)(readData & 0xFF);
                    buffer[idx+1] = (byte)((readData >> 8)  & 0xFF);
                    if(idx+2 < length*2) {
                        buffer[idx+2] = (byte)((readData >> 16) & 0xFF);
                        buffer[idx+3] = (byte)((readData >> 24) & 0xFF);
                    }
                }
                return buffer;
            }
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Transaction 16. An odd trailing byte is dropped, and the word count is sent.
     */
    @Override
    public int i2cWriteCITCal(byte[] data)  throws RemoteException {
        final Parcel inData = Parcel.obtain();
        final Parcel outData = Parcel.obtain();

        try {
            inData.writeInterfaceToken(interfaceToken);
            final StringBuilder sb = new StringBuilder();
            final int charBufferSize = data.length/2;

            for(int idx = 0; idx < charBufferSize ; idx++) {
                sb.append((char) ( (data[2*idx] & 0xFF) | (data[idx*2+1] << 8)) );
            }
            final String dataString = sb.toString();
            inData.writeString(dataString);
            inData.writeInt(data.length/2);
            this.binder.transact(16, inData, outData, 0);

            final int result = outData.readInt();
            return result;
        }
        finally {
            inData.recycle();
            outData.recycle();
        }
    }

    /**
     * Transaction 18. It packs the same way as i2cWrite, without an address string.
     */
    @Override
    public int i2cWriteSN(byte[] data)  throws RemoteException {
        final Parcel inData = Parcel.obtain();
        final Parcel outData = Parcel.obtain();

        try {
            inData.writeInterfaceToken(interfaceToken);
            final StringBuilder sb = new StringBuilder();
            final int charBufferSize = data.length/2;

            for(int idx = 0; idx < charBufferSize ; idx++) {
                sb.append((char) ( (data[2*idx] & 0xFF) | (data[idx*2+1] << 8)) );
            }
            final String dataString = sb.toString();
            inData.writeString(dataString);
            inData.writeInt(data.length/2);

            this.binder.transact(18, inData, outData, 0);

            final int result = outData.readInt();
            return result;
        }
        finally {
            inData.recycle();
            outData.recycle();
        }
    }

    /**
     * Transaction 21. It uses the same reply layout and null-on-mismatch rule as i2cRead.
     */
    @Override
    public byte[] i2cReadIMUCal(int length)  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);
            data.writeInt(length);
            this.binder.transact(21, data, reply, 0);

            final int replySize = reply.readInt();
            if(replySize != length) {
                return null;
            }
            else {
                final byte[] buffer = new byte[length*2];

                for(int idx = 0; idx < length*2; idx += 4) {
                    final int readData = reply.readInt();
                    buffer[idx] = (byte)(readData & 0xFF);
                    buffer[idx+1] = (byte)((readData >> 8)  & 0xFF);
                    if(idx+2 < length*2) {
                        buffer[idx+2] = (byte)((readData >> 16) & 0xFF);
                        buffer[idx+3] = (byte)((readData >> 24) & 0xFF);
                    }
                }
                return buffer;
            }
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Transaction 20. It pads odd input like i2cWriteCal but sends the char count. Example: 5
     * bytes give 3 chars, with the count written as 3.
     */
    @Override
    public int i2cWriteIMUCal(byte[] data)  throws RemoteException {
        final Parcel inData = Parcel.obtain();
        final Parcel outData = Parcel.obtain();

        try {
            inData.writeInterfaceToken(interfaceToken);
            final StringBuilder sb = new StringBuilder();
            final int charBufferSize = (data.length%2 == 1)  ? (data.length/2+1) : data.length/2;

            for(int idx = 0; idx < charBufferSize ; idx++) {
                sb.append((char) ( (data[2*idx] & 0xFF) | ((idx*2+1 == data.length ? 0 : data[idx*2+1]) << 8)) );
            }
            final String dataString = sb.toString();
            inData.writeString(dataString);
            inData.writeInt(charBufferSize);
            this.binder.transact(20, inData, outData, 0);

            final int result = outData.readInt();
            return result;
        }
        finally {
            inData.recycle();
            outData.recycle();
        }
    }

    /**
     * Transaction 7. The reply is a single byte array, and readException is not called.
     */
    @Override
    public byte[] readFrame()  throws RemoteException {

        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);

            this.binder.transact(7, data, reply, 0);

            if (frameBuffer == null)
                frameBuffer = reply.createByteArray();
            else
                reply.readByteArray(frameBuffer);

            return frameBuffer;
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Powers the camera off. Service-side failures surface as exceptions thrown from setPower.
     */
    @Override
    public void release() throws RemoteException {
        if (setPower(LEPTON_POWER_OFF) != 0)
            throw new ThermalCameraAccessException(1);
    }

    /**
     * Transaction 9 powers on and 10 powers off, and any other flag value sends no transaction. A
     * reported failure is thrown by readException, so reaching the return means success.
     */
    private int setPower(int flag) throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);

            if (flag == LEPTON_POWER_ON)
                binder.transact(9, data, reply, 0);
            if (flag == LEPTON_POWER_OFF)
                binder.transact(10, data, reply, 0);

            reply.readException();
        }
        finally {
            data.recycle();
            reply.recycle();
        }

        return 0;
    }

    /**
     * The length argument is ignored, because the service reports the start index and length
     * itself.
     */
    @Override
    public byte[] i2cReadCal(int length)  throws RemoteException {
        return i2cReadCal();
    }

    /**
     * Transaction 8. It returns the reply's first int with no exception check.
     */
    @Override
    public int getFrameStatus()  throws RemoteException {
        final Parcel data = Parcel.obtain();
        final Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken(interfaceToken);

            this.binder.transact(8, data, reply, 0);

            return reply.readInt();
        }
        finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The token and package arguments are not used, and opening is just powering on.
     */
    @Override
    public int open(IBinder token, String callingPackage) throws RemoteException {
        return setPower(LEPTON_POWER_ON);
    }

    /**
     * The service copies calibration data to checkWriteData.zip in the app's external files
     * directory, and the file's bytes are then read back.
     */
    @Override
    public byte[] readCalibrationData() throws RemoteException, IOException {
        String fileName = context.getExternalFilesDir(null) + File.separator + "checkWriteData.zip";
        copyCalibration(fileName);
        return Files.readAllBytes(Paths.get(fileName));
    }

    /**
     * Asks the service to save calibration to oldReadCal.zip in the app's external files
     * directory, and returns 0 when no exception is thrown.
     */
    @Override
    public int writeCalibrationData(byte[] data) throws RemoteException {
        String fileName = context.getExternalFilesDir(null) + File.separator + "oldReadCal.zip";
        int result = 0;

        saveCalibration(fileName);

        return result;
    }
}
