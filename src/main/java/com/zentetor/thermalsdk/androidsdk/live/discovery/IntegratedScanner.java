/*
 * Reports an integrated camera found through a native service. The constructor asks native code
 * for a model id once, and a non-null id marks the service as present. scan only stores the
 * listener, so it must run before poll, which calls the listener without a null check. With the
 * service present, poll reports the camera once; without it, every poll reports
 * INTERFACE_NOT_SUPPORTED. stop does nothing, so close does nothing either.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.CameraScanner;
import com.zentetor.thermalsdk.live.discovery.DiscoveryErrorCode;
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener;

/**
 * Scanner for a camera integrated into the device running the SDK, reported by a native service
 * when that service is present.
 */
final class IntegratedScanner implements CameraScanner {

    private final String serviceReportedModelId;

    private final boolean leptonServiceIsPresent;

    private DiscoveryEventListener discoveryListener;

    private Identity integratedLeptonIdentity;

    public IntegratedScanner(Context applicationContext) {
        this.serviceReportedModelId = nativeGetModelIdIfServiceIsPresent(applicationContext);
        this.leptonServiceIsPresent = (serviceReportedModelId != null);
    }

    @Override
    public void close() {
        stop();
    }

    @Override
    public void poll() {
        if (leptonServiceIsPresent) {
            // The identity is built once and never cleared, so each instance calls onCameraFound
            // at most once, even across stop and a later scan.
            if (integratedLeptonIdentity == null) {
                integratedLeptonIdentity = new Identity(CommunicationInterface.INTEGRATED,
                    CameraType.GENERIC, serviceReportedModelId, null);
                discoveryListener.onCameraFound(integratedLeptonIdentity);
            }
        } else {
            discoveryListener.onDiscoveryError(CommunicationInterface.INTEGRATED,
                DiscoveryErrorCode.INTERFACE_NOT_SUPPORTED.toErrorCode());
        }
    }

    @Override
    public void scan(@NonNull final DiscoveryEventListener listener) {
        this.discoveryListener = listener;
    }

    @Override
    public void stop() {

    }

    private static native String nativeGetModelIdIfServiceIsPresent(Context context);
}
