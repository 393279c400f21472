/*
 * Holds the paused state of CallViewModel._access$resolveCallee for one view model; on resumption
 * invokeSuspend saves the outcome and calls that method again.
 */
package com.dorritix.acs.call.ui;

import com.dorritix.acs.contacts.domain.model.UserContact;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CallViewModelResolveCallee1 extends ContinuationImpl {
    public UserContact L$0;
    public int label;
    public Object result;
    public final CallViewModel viewModel;

    public CallViewModelResolveCallee1(CallViewModel viewModel, ContinuationImpl completion) {
        super(completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumed call
        label |= 0x80000000;
        // The middle argument is null; the call is resumed with this object as the continuation,
        // carrying the stored view model.
        return CallViewModel._access$resolveCallee(viewModel, null, this);
    }
}
