// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import com.zentetor.thermalsdk.ErrorCode;

/** The FLIR ONE's USB transport. */
public interface UsbDriverInterface {
    UsbConnectionStatus getStatus(String info);

    void close();

    UsbDeviceConnection openConnection(Context context, UsbDevice device);

    ErrorCode connect(UsbDevice device, FLIRUsbDeviceConnection connection, InternalUsbTransportLayerCallback callback);

    ErrorCode sendConfigData(byte[] data);

    ErrorCode sendFileioData(byte[] data);

    ErrorCode startFrames();

    ErrorCode stopFrames();

    enum UsbConnectionStatus { DISCONNECTED, CONNECTED, DATA_CONNECTED }
}
