/*
 * Computes one bound of a CallControlInterval on demand by asking the interval for the value at
 * its highest or lowest step.
 */
package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import kotlin.jvm.functions.Function0;

public final class CallControlInterval$$ExternalSyntheticLambda0 implements Function0 {
    public final int classId;
    public final CallControlInterval interval;

    /**
     * The CallControlInterval constructor builds two of these, with classId 0 for maxValue and 1
     * for minValue. They run only when the matching Lazy is first read.
     */
    public CallControlInterval$$ExternalSyntheticLambda0(CallControlInterval interval, int classId) {
        this.classId = classId;
        this.interval = interval;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        CallControlInterval interval = this.interval;
        // 0 yields the value of the highest step, anything else the value of the lowest step
        switch (this.classId) {
            case 0:
                return interval.stepToValue(interval.maxStep);
            default:
                return interval.stepToValue(interval.minStep);
        }
    }
}
