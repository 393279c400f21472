package com.dorritix.acs.call.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Observes device orientation and tracks whether the device is flipped based on the orientation angle.
 * The orientation listener is created lazily.
 */
public final class RotationObserver {
    public boolean isDeviceFlipped;
    public final Context context;
    public final Lazy<OrientationEventListener> orientationEventListener$delegate;

    public RotationObserver(Context context) {
        super();
        this.context = context;
        // The listener is built on first access of the lazy delegate, not here;
        // the synchronized lazy makes that first build happen once across threads.
        this.orientationEventListener$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> new FlipListener(this, this.context));
    }

    /** The listener that keeps {@link #isDeviceFlipped}; the call enables it while the main camera streams. */
    public final OrientationEventListener getOrientationEventListener() {
        return orientationEventListener$delegate.getValue();
    }

    public static final class FlipListener extends OrientationEventListener {
        public final RotationObserver observer;

        public FlipListener(RotationObserver observer, Context context) {
            super(context);
            this.observer = observer;
        }

        @Override
        public final void onOrientationChanged(int orientation) {
            // Orientation is unknown, e.g. the device is lying flat
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            // Flipped for angles 120 through 290 inclusive. For example, 180 counts as flipped, while
            // 90 and 291 do not. An unknown angle keeps the last value.
            observer.isDeviceFlipped = (120 <= orientation && orientation < 291);
        }
    }
}
