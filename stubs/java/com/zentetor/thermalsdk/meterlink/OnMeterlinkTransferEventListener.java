// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

import com.zentetor.thermalsdk.meterlink.model.DataReading;
import com.zentetor.thermalsdk.meterlink.model.MeterFileType;
import com.zentetor.thermalsdk.meterlink.model.SensorPoll;

public interface OnMeterlinkTransferEventListener {
    void onProgress(MeterFileType fileType, int current, int total);

    void onConnectionError(MeterlinkException e);

    void onDataReceived(SensorPoll sensorPoll);

    void onJpegImageReceived(byte[] jpeg);

    void onLogReadingReceived(DataReading dataReading);
}
