package com.dorritix.acs.call.ui

import com.dorritix.acs.call.domain.model.StartingCallState
import com.dorritix.acs.contacts.domain.model.UserContact
import kotlin.jvm.internal.Ref

private suspend fun CallViewModel.resolveJoinCall(
    callee: UserContact,
    startCallCountdownSeconds: Int,
    resolvedCallee: Ref.ObjectRef<UserContact>,
): StartingCallState {
    val resolved = resolveCallee(callee)
    // The resolved callee is also written to resolvedCallee so the caller can reuse it later.
    resolvedCallee.element = resolved
    return StartingCallState(resolved, startCallCountdownSeconds)
}
