package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import kotlin.jvm.functions.Function0;

/**
 * Initializer for CallControlInterval's maxValue and minValue; stepToValue runs on first read, not
 * at construction.
 */
public final class CallControlInterval$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final CallControlInterval f$0;

    public CallControlInterval$$ExternalSyntheticLambda0(CallControlInterval interval, int classId) {
        this.$r8$classId = classId;
        this.f$0 = interval;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        CallControlInterval interval = this.f$0;
        // 0 yields the value of the highest step, anything else the value of the lowest step
        switch (this.$r8$classId) {
            case 0:
                return interval.stepToValue(interval.maxStep);
            default:
                return interval.stepToValue(interval.minStep);
        }
    }
}
