// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import com.zentetor.thermalsdk.ErrorCode;

/** The USB transport of the SDK's native library; opening the device is the platform's. */
public final class UsbDriver implements UsbDriverInterface {
    private static UsbDriver instance;

    private UsbDriver() {}

    public static synchronized UsbDriver getInstance() {
        if (instance == null) {
            instance = new UsbDriver();
        }
        return instance;
    }

    @Override
    public UsbDeviceConnection openConnection(Context context, UsbDevice device) {
        return ((UsbManager) context.getSystemService(Context.USB_SERVICE)).openDevice(device);
    }

    @Override
    public native UsbConnectionStatus getStatus(String info);

    @Override
    public native void close();

    @Override
    public native ErrorCode connect(UsbDevice device, FLIRUsbDeviceConnection connection, InternalUsbTransportLayerCallback callback);

    @Override
    public native ErrorCode sendConfigData(byte[] data);

    @Override
    public native ErrorCode sendFileioData(byte[] data);

    @Override
    public native ErrorCode startFrames();

    @Override
    public native ErrorCode stopFrames();
}
