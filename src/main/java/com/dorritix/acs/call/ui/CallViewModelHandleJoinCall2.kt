package com.dorritix.acs.call.ui

import com.dorritix.acs.call.domain.model.CallTarget
import com.dorritix.acs.call.domain.model.StartingCallState
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

/**
 * Waits on [incomingCalls], then starts the countdown for the callee in [resolvedCallee],
 * which [resolveJoinCall] filled in.
 *
 * If the state is no longer [CallScreenState.Idle] by then, the join flow is cancelled.
 */
private suspend fun CallViewModel.awaitIncomingThenStart(
    resolvedCallee: Ref.ObjectRef<CallTarget>,
    startCallCountdownSeconds: Int,
) {
    // Wait until no incoming call is pending
    incomingCalls.first { it.isEmpty() }
    // Another state may have taken over while waiting, and the countdown must not overwrite it.
    if (currentState !is CallScreenState.Idle) {
        CallViewModel.log.d { "State is not idle anymore. Cancelling delayed call." }
        joinFlowJob?.cancel()
        joinFlowJob = null
        return
    }
    // Relies on resolvedCallee.element having been set before this point.
    currentState = CallScreenState.Idle(
        StartingCallState(
            resolvedCallee.element,
            startCallCountdownSeconds,
        )
    )
}
