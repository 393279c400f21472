/*
 * Keeps the paused state of an emit call on a NetworkManager$special$$inlined$map$1$2 collector,
 * with the label and result of the suspended step; invokeSuspend stores the new result and emits
 * again through the same collector.
 */
package com.dorritix.acs.call.ui;

import com.dorritix.networking.NetworkManager$special$$inlined$map$1$2;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallViewModelRunCountdownSequenceContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final NetworkManager$special$$inlined$map$1$2 collector;

    public CallViewModelRunCountdownSequenceContinuation(NetworkManager$special$$inlined$map$1$2 collector,
            Continuation continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call
        label |= 0x80000000;
        // Hands this object back as the continuation and passes null as the emitted value.
        return collector.emit(null, this);
    }
}
