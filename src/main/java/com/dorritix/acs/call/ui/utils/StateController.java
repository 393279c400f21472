/*
 * Carries a current value together with a Function1 setter, so both can be passed as one object.
 */
package com.dorritix.acs.call.ui.utils;

import kotlin.jvm.functions.Function1;

public final class StateController<T> {
    public final T value;
    public final Function1 set;

    public StateController(Function1 set, T value) {
        this.value = value;
        this.set = set;
    }
}
