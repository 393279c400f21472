package com.dorritix.acs.call.ui

import com.dorritix.acs.common.MsTeamsError

// Callback shared by several CallViewModel lambdas, picked by classId:
// 0 turns the torch off, 1 rejects an incoming call, anything else reports an error.
/* synthetic */ class CallViewModelExternalSyntheticLambda0(
    private val viewModel: CallViewModel,
    private val classId: Int
) : (Any?) -> Unit {
    public override fun invoke(p0: Any?) {
        when (this.classId) {
            0 -> this.viewModel.torchCommander.setTorch(false)

            1 -> {
                // For classId 1 the argument must be an IncomingCallUiModel, or the cast throws
                // ClassCastException.
                val incomingCall = p0 as IncomingCallUiModel
                incomingCall.reject()
                this.viewModel.markIncomingCallHandled(incomingCall, false)
            }

            else -> {
                // Any classId other than 0 or 1 expects an MsTeamsError, or the cast throws.
                val error = p0 as MsTeamsError
                CallViewModel.log.w { "Reporting error $error" }
                // Only the first error is kept
                this.viewModel._error.compareAndSet(null, error)
            }
        }
    }
}
