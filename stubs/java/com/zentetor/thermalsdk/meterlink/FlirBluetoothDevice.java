// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

/** A Bluetooth device as the Meterlink code sees it. */
public interface FlirBluetoothDevice {
    String getAddress();

    String getName();

    int getMajorDeviceClass();

    int getDeviceClass();
}
