/*
 * Runs as a suspending effect that moves focus to the stored requester. The three variants behave
 * identically: each one checks the incoming result for failure and then requests focus with the
 * default arguments. create copies the requester and the variant into a new instance for the given
 * continuation, and invoke builds that copy and runs its body directly with Unit, so one call
 * requests focus once and returns Unit without suspending.
 */
package com.dorritix.acs.internet;

import androidx.compose.ui.focus.FocusRequester;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

// Requests focus on the given requester when the effect is launched
public final class InternetGuardKt$InternetGuard$1$1 extends SuspendLambda implements Function2 {
    /**
     * Only 0 and 1 are matched explicitly; any other value behaves as variant 2.
     */
    public final int variant;
    public final FocusRequester focusRequester;

    public InternetGuardKt$InternetGuard$1$1(FocusRequester focusRequester, Continuation continuation, int variant) {
        super(2, continuation);
        this.variant = variant;
        this.focusRequester = focusRequester;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored; only the requester and the variant carry over to the
        // copy.
        switch (variant) {
            case 0:
                return new InternetGuardKt$InternetGuard$1$1(focusRequester, continuation, 0);
            case 1:
                return new InternetGuardKt$InternetGuard$1$1(focusRequester, continuation, 1);
            default:
                return new InternetGuardKt$InternetGuard$1$1(focusRequester, continuation, 2);
        }
    }

    @Override
    public final Object invoke(Object scopeArg, Object continuationArg) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) continuationArg;
        // Each call works on a fresh copy from create, so the receiver's own fields are never
        // changed by a run.
        switch (variant) {
            case 0:
                {
                    ((InternetGuardKt$InternetGuard$1$1) create(scope, continuation)).invokeSuspend(unit);
                    return unit;
                }
            case 1:
                {
                    ((InternetGuardKt$InternetGuard$1$1) create(scope, continuation)).invokeSuspend(unit);
                    return unit;
                }
            default:
                {
                    ((InternetGuardKt$InternetGuard$1$1) create(scope, continuation)).invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        FocusRequester requester = focusRequester;
        switch (variant) {
            case 0:
                // A failed result is rethrown here before focus is requested, so the request never
                // runs after a failure.
                ResultKt.throwOnFailure(result);
                FocusRequester.requestFocus_3ESFkO8$default(requester);
                return unit;
            case 1:
                ResultKt.throwOnFailure(result);
                FocusRequester.requestFocus_3ESFkO8$default(requester);
                return unit;
            // Every variant other than 0 and 1 lands here.
            default:
                ResultKt.throwOnFailure(result);
                FocusRequester.requestFocus_3ESFkO8$default(requester);
                return unit;
        }
    }
}
