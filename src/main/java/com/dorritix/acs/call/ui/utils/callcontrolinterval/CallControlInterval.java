/*
 * Models a control that moves through whole-number steps from minStep to maxStep, each mapped to a
 * value by the subclass's stepToValue. The constructor fills the list of steps and sets up lazy
 * min and max values that call stepToValue only on first use.
 */
package com.dorritix.acs.call.ui.utils.callcontrolinterval;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public abstract class CallControlInterval<T> {
    public final int minStep;
    public final int maxStep;
    public final List steps;
    public final Lazy maxValue;
    public final Lazy minValue;

    public CallControlInterval(int minStep, int maxStep) {
        this.minStep = minStep;
        this.maxStep = maxStep;
        // Both ends are included: (1, 5) gives [1, 2, 3, 4, 5], and minStep above maxStep gives an
        // empty list.
        this.steps = CollectionsKt.toList(new IntRange(minStep, maxStep));
        // NONE means no locking, so these values are only sound when read from one thread. Staying
        // lazy means the subclass's stepToValue is not called before the subclass constructor has
        // set its own fields, such as ZoomControlInterval's context.
        LazyThreadSafetyMode lazyThreadSafetyMode = LazyThreadSafetyMode.NONE;
        this.maxValue = LazyKt.lazy(lazyThreadSafetyMode, new CallControlInterval$$ExternalSyntheticLambda0(this, 0));
        this.minValue = LazyKt.lazy(lazyThreadSafetyMode, new CallControlInterval$$ExternalSyntheticLambda0(this, 1));
    }

    public abstract T stepToValue(int step);
}
