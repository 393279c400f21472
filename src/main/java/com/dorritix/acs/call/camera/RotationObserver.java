package com.dorritix.acs.call.camera;

import android.content.Context;

import coil3.svg.SvgDecoder$$ExternalSyntheticLambda0;

import kotlin.SynchronizedLazyImpl;

/**
 * Observes device orientation and tracks whether the device is flipped based on the orientation angle.
 * The orientation listener is created lazily.
 */
public final class RotationObserver {
    public boolean isDeviceFlipped;
    public final Context context;
    public final SynchronizedLazyImpl orientationEventListener$delegate;

    public RotationObserver(Context context) {
        super();
        this.context = context;
        // The listener is built on first access of the lazy delegate, not here;
        // SynchronizedLazyImpl makes that first build happen once across threads.
        this.orientationEventListener$delegate = new SynchronizedLazyImpl(new SvgDecoder$$ExternalSyntheticLambda0(4, this));
    }

}
