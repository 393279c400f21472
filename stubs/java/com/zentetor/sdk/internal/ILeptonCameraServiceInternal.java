// Stand-in for the thermal-camera SDK type of this name, which the tree lacks: called members only, written from the callers.
package com.zentetor.sdk.internal;

import android.os.IBinder;
import android.os.RemoteException;
import java.io.IOException;

/** The platform thermal camera service as the SDK talks to it (one implementation per protocol). */
public interface ILeptonCameraServiceInternal {
    String getModelId();

    int getVisCamId() throws RemoteException;

    int open(IBinder token, String callingPackage) throws RemoteException;

    int getFrameStatus() throws RemoteException;

    byte[] readFrame() throws RemoteException;

    void release() throws RemoteException;

    byte[] i2cRead(int addr, int length) throws RemoteException;

    int i2cWrite(int addr, byte[] data) throws RemoteException;

    byte[] i2cReadCal() throws RemoteException;

    byte[] i2cReadCal(int length) throws RemoteException;

    int i2cWriteCal(byte[] data) throws RemoteException;

    byte[] i2cReadSN(int length) throws RemoteException;

    int i2cWriteSN(byte[] data) throws RemoteException;

    byte[] i2cReadIMUCal(int length) throws RemoteException;

    int i2cWriteIMUCal(byte[] data) throws RemoteException;

    byte[] i2cReadCITCal(int length) throws RemoteException;

    int i2cWriteCITCal(byte[] data) throws RemoteException;

    byte[] readCalibrationData() throws RemoteException, IOException;

    int writeCalibrationData(byte[] data) throws RemoteException, IOException;
}
