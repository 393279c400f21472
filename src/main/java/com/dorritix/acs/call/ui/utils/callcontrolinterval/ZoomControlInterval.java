/*
 * Maps five zoom steps to camera zoom ratios between 1 and the back camera's reported maximum
 * digital zoom. It also finds the step whose ratio is nearest a given one. Every lookup queries
 * CameraManager afresh through getZoomRatio; nothing is cached.
 */
package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import android.content.Context;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public final class ZoomControlInterval extends CallControlInterval<Float> {
    public final Context context;

    public ZoomControlInterval(Context context) {
        super(1, 5);
        this.context = context;
    }

    public final int getClosestStep(float zoomRatio) {
        int step = super.minStep;
        int lastStep = super.maxStep;
        float smallestDifference = Float.MAX_VALUE;
        // Cannot trigger with the fixed 1..5 range, but keeps the scan from running when the range
        // is empty.
        if (step > lastStep) {
            return step;
        }
        int closestStep = step;
        while (true) {
            // Each pass queries the camera again, so one call makes up to five camera lookups.
            float difference = Math.abs(zoomRatio - getZoomRatio(step, this.context));
            // The strict < keeps the lower step on ties. If the device reports no zoom, every
            // ratio is 1, so step 1 is returned.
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
        return getZoomRatio(step, this.context);
    }

    /**
     * Steps 1 to 5 spread evenly from no zoom to the back camera's largest digital zoom; 1 when
     * the device reports none.
     */
    static float getZoomRatio(int step, Context context) {
        float maxZoom = 1.0F;
        try {
            CameraManager cameraManager = context.getSystemService(CameraManager.class);
            // The first back-facing camera that reports a maximum digital zoom wins; cameras
            // lacking either are passed over.
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                Float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK && max != null) {
                    maxZoom = max;
                    break;
                }
            }
        } catch (Exception e) {
            maxZoom = 1.0F;
        }
        // With maxZoom 4, steps 1 to 5 give 1, 1.75, 2.5, 3.25 and 4. Step 3 is 1 + 3 × 2 / 4 =
        // 2.5.
        return 1.0F + (maxZoom - 1.0F) * (step - 1) / 4.0F;
    }

    /**
     * Entry point for untyped callers: any Number is taken as a float ratio, and a non-Number
     * value throws ClassCastException.
     */
    public final int getClosestStep(Object value) {
        return getClosestStep(((Number) value).floatValue());
    }
}
