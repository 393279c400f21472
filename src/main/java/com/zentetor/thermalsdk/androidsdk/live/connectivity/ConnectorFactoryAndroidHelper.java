/*
 * Registers a factory with the shared ConnectorFactory, so that each request for a USB connector
 * builds a new UsbConnector bound to the given application context.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;

final class ConnectorFactoryAndroidHelper {

    public ConnectorFactoryAndroidHelper() {
    }

    public static void registerAndroidConnectors(Context applicationContext) {
        ConnectorFactory
            .getInstance()
            .register(CommunicationInterface.USB, () -> new UsbConnector(applicationContext));
    }
}
