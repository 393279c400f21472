package com.zentetor.thermalsdk.androidsdk.live.connectivity.integrated;

import android.content.Context;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;

/**
 * Helper class for {@link com.zentetor.thermalsdk.live.connectivity.ConnectorFactory}
 */
final class ConnectorFactoryAndroidIntegratedHelper
{
    /**
     * Registers Connectors for Android Integrated connectivity to the Connector Factory
     *
     * @param context  context that is passed to Connectors
     */
    public static void registerAndroidConnectors(Context context)
    {
        // Registers a factory, not an instance: each INTEGRATED connection gets a new connector
        // sharing this context.
        ConnectorFactory.getInstance()
                .register(CommunicationInterface.INTEGRATED, () -> new IntegratedVisualCameraConnector(context));

        // Hands the same context to native code for its own service factory.
        nativeRegisterServiceFactory(context);
    }

    private static native void nativeRegisterServiceFactory(Context context);
}
