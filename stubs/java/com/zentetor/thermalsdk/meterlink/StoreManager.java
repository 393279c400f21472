// Stand-in for the thermal-camera SDK type of this name, which the tree lacks (its native library is not served): called members only, written from the callers.
package com.zentetor.thermalsdk.meterlink;

/** Keeps the names a user gives meters, by key. */
public interface StoreManager {
    String getCustomDeviceName(String key);

    void storeCustomDeviceName(String key, String deviceName);
}
