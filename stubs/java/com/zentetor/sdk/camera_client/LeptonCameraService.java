// Stand-in for the thermal-camera SDK type of this name, which the tree lacks: called members only, written from the callers.
package com.zentetor.sdk.camera_client;

import com.zentetor.sdk.lepton_i2c.I2CInterface;

/** An opened client of the integrated thermal camera service. */
public interface LeptonCameraService {
    FrameStatus getFrameStatus();

    I2CInterface getI2C();

    int getVisCamId();

    byte[] readCalibrationData();

    byte[] readFrame();

    void release();

    int writeCalibrationData(byte[] data);

    enum FrameStatus { Ready, NotReady, Error }
}
