/*
 * Register-level and calibration-area I2C reads and writes that the camera service client
 * implements. Reads return bytes and writes return an int status.
 */
package com.zentetor.sdk.lepton_i2c;

/** Abstract I2C access.
 *  Implemented by the camera service client code */
public interface I2CInterface {
    byte[] i2cRead(short reg, short count);
    int    i2cWrite(short reg, byte[] data);
    
    byte[] i2cReadCal();
    
    int    i2cWriteCal(byte[] data);
    
    byte[] i2cReadCal(int i);
    byte[] i2cReadSN(int i);
    byte[] i2cReadIMUCal(int i);
    
    int    i2cWriteSN(byte[] data);
    int    i2cWriteIMUCal(byte[] data);
    
    byte[] i2cReadCITCal(int i);
    
    int    i2cWriteCITCal(byte[] data);

}
