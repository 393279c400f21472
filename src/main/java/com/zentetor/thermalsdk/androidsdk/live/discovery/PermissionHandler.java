package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * A class to check if necessary permissions are present for discovery functions
 *
 */
public class PermissionHandler {
    /**
     * checkWifiPermissions requires every entry here, so adding a permission makes it mandatory
     * for network discovery.
     */
    static String[] PERMISSIONS_FOR_NW_DISCOVERY = {
        android.Manifest.permission.ACCESS_WIFI_STATE,
        android.Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
        android.Manifest.permission.CHANGE_WIFI_STATE,
        android.Manifest.permission.ACCESS_NETWORK_STATE,
        android.Manifest.permission.CHANGE_NETWORK_STATE,
        android.Manifest.permission.INTERNET,
        android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * checkBluetoothPermissions requires every entry here.
     */
    static String[] PERMISSIONS_FOR_BLUETOOTH = {
        android.Manifest.permission.BLUETOOTH,
        android.Manifest.permission.BLUETOOTH_ADMIN,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Checks if the current {@link Context} has been granted the necessary permissions to scan for Bluetooth cameras.
     *
     * @param context The context to check permissions for
     */
    public static void checkBluetoothPermissions(Context context){
        // Throws SecurityException at the first denied permission, so the message names only that
        // one. Returns normally when all are granted.
        for(String permission: PERMISSIONS_FOR_BLUETOOTH){
            if(context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED){
                throw new SecurityException("Can't scan network, missing permission:" + permission);
            }
        }

    }

    /**
     * Checks if the current {@link Context} has been granted the necessary permissions to scan for WiFi cameras.
     *
     * @param context The context to check permissions for
     */
    public static void checkWifiPermissions(Context context){
        // Same rule as the Bluetooth check: the first denied permission throws, checked against
        // this process's own pid and uid.
        for(String permission: PERMISSIONS_FOR_NW_DISCOVERY){
            if(context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED){
                throw new SecurityException("Can't scan network, missing permission:" + permission);
            }
        }

    }
}
