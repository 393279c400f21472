/*
 * Wraps two no-argument callbacks into one callback that runs the first, then the second, and
 * returns Unit; whatever id it is given, every branch does the same.
 */
package com.dorritix.acs.join.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GuestNameScreenKt$$ExternalSyntheticLambda2 implements Function0 {
    public final int classId;
    public final Function0 first;
    public final Function0 second;

    /**
     * The constructor takes the id last, even though it is stored first.
     */
    public GuestNameScreenKt$$ExternalSyntheticLambda2(Function0 first, Function0 second, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
    }

    // Runs both callbacks in order; the class id selects one of the merged lambdas.
    @Override
    public final Object invoke() {
        Function0 second = this.second;
        Function0 first = this.first;
        switch (this.classId) {
            case 0:
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
            default:
                first.invoke();
                second.invoke();
                return Unit.INSTANCE;
        }
    }
}
