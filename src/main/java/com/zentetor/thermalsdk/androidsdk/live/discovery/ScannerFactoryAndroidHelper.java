/*
 * Registers one scanner supplier per interface with the shared ScannerFactory, each capturing the
 * given context; the USB, Bluetooth and integrated suppliers build a new scanner on every call.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;

final class ScannerFactoryAndroidHelper {


    public static void registerAndroidScanners(@NonNull final Context androidContext) {
        ScannerFactory.getInstance().register(CommunicationInterface.USB, () -> new UsbScanner(androidContext));
        // Unlike the other suppliers, this one returns WifiScanner.getInstance rather than
        // constructing a scanner.
        ScannerFactory.getInstance().register(CommunicationInterface.NETWORK, () -> WifiScanner.getInstance(androidContext));
        ScannerFactory.getInstance().register(CommunicationInterface.BLUETOOTH, () -> new BluetoothScanner(androidContext));
        ScannerFactory.getInstance().register(CommunicationInterface.INTEGRATED, () -> new IntegratedScanner(androidContext));
    }

}
