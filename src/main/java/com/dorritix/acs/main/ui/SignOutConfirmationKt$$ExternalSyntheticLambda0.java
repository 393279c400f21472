/*
 * Runs one no-argument action picked by id. Id 0 runs the stored callback only when the flag is
 * false, and id 1 only when it is true. Any other id treats the stored object as a text input
 * adapter; when the flag is true, it emits Unit into the adapter's stylus handwriting trigger flow
 * if that flow is not null.
 */
package com.dorritix.acs.main.ui;

import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;

public final class SignOutConfirmationKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final boolean f$0;
    public final Object f$1;

    /**
     * The target's type must match the id, because each branch casts it. The flag comes last here
     * even though it is stored as f$0.
     */
    public SignOutConfirmationKt$$ExternalSyntheticLambda0(int classId, Object target, boolean flag) {
        this.$r8$classId = classId;
        this.f$0 = flag;
        this.f$1 = target;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0: {
                boolean flag = this.f$0;
                Function0 callback = (Function0) this.f$1;
                if (!flag) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean flag = this.f$0;
                Function0 callback = (Function0) this.f$1;
                if (flag) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
            }
            default: {
                AndroidLegacyPlatformTextInputServiceAdapter adapter = (AndroidLegacyPlatformTextInputServiceAdapter) this.f$1;
                if (this.f$0) {
                    // tryEmit does not suspend; it returns false instead of waiting when the
                    // emission cannot be taken.
                    MutableSharedFlow stylusHandwritingTrigger = adapter.getStylusHandwritingTrigger();
                    if (stylusHandwritingTrigger != null) {
                        ((SharedFlowImpl) stylusHandwritingTrigger).tryEmit(Unit.INSTANCE);
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
