package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import android.content.Context;

import coil3.decode.DecodeUtils;

import com.dorritix.common.Environment;

/**
 * Five zoom steps, 1 to 5, each mapped to a ratio that depends on device type and context.
 */
public final class ZoomControlInterval extends CallControlInterval<Float> {
    public final Context context;

    public ZoomControlInterval(Context context) {
        super(1, 5);
        this.context = context;
    }

    /**
     * Linear scan for the step whose ratio is nearest zoomRatio; on ties the lower step wins,
     * since only a strictly smaller difference replaces it.
     */
    public final int getClosestStep(float zoomRatio) {
        int step = super.minStep;
        int lastStep = super.maxStep;
        float smallestDifference = Float.MAX_VALUE;
        if (step > lastStep) {
            return step;
        }
        int closestStep = step;
        while (true) {
            float difference = Math.abs(zoomRatio - DecodeUtils._access$getZoomRatio(Environment.deviceType, step, this.context));
            if (difference < smallestDifference) {
                smallestDifference = difference;
                closestStep = step;
            }
            if (step == lastStep) {
                return closestStep;
            }
            step++;
        }
    }

    @Override // com.dorritix.acs.call.ui.utils.callcontrolinterval.CallControlInterval
    public final Float stepToValue(int step) {
        return DecodeUtils._access$getZoomRatio(Environment.deviceType, step, this.context);
    }

    /**
     * Overload for generic callers; value must be a Number.
     */
    public final int getClosestStep(Object value) {
        return getClosestStep(((Number) value).floatValue());
    }
}
