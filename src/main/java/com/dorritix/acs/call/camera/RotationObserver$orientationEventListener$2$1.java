/*
 * Orientation listener that records in its RotationObserver whether the device counts as flipped.
 * Unknown angles are skipped, so the last value stays.
 */
package com.dorritix.acs.call.camera;

import android.content.Context;
import android.view.OrientationEventListener;

public final class RotationObserver$orientationEventListener$2$1 extends OrientationEventListener {
    public final RotationObserver observer;

    public RotationObserver$orientationEventListener$2$1(RotationObserver observer, Context context) {
        super(context);
        this.observer = observer;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Orientation is unknown, e.g. the device is lying flat
        if (orientation == -1) {
            return;
        }
        // Angles 120 through 290 count as flipped: 180 gives true, 300 gives false.
        observer.isDeviceFlipped = (120 <= orientation && orientation < 291);
    }
}
