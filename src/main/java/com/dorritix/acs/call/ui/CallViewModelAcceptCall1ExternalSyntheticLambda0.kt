package com.dorritix.acs.call.ui

import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.ui.callscreenstate.CallScreenState.EndedCall
import com.dorritix.acs.call.ui.callscreenstate.InCall

/* synthetic */ class CallViewModelAcceptCall1ExternalSyntheticLambda0(
    private val viewModel: CallViewModel,
    private val call: InCall,
    private val classId: Int
) : (Any?) -> Unit {
    public override fun invoke(endReason: Any?) {
        // The cast runs for every classId, so an argument that is not a CallEndReason always
        // throws.
        val reason = endReason as CallEndReason
        // Other classIds set EndedCall unconditionally, even if the current state is no longer
        // this call.
        when (this.classId) {
            // Only end the call if it is still the current one
            0 -> if (this.viewModel.currentState == this.call) {
                this.viewModel.currentState = EndedCall(this.call.callType, reason)
            }

            else -> this.viewModel.currentState = EndedCall(this.call.callType, reason)
        }
    }
}
