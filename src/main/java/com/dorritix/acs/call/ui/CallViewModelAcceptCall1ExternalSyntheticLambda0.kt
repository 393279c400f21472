package com.dorritix.acs.call.ui

import com.dorritix.acs.call.ui.callscreenstate.InCall

// R8 lambda class of CallViewModel: its body stands in CallViewModel (the end listeners set in acceptCall (id 0), startCall and joinMeeting (other ids)).
class CallViewModelAcceptCall1ExternalSyntheticLambda0(private val viewModel: CallViewModel, private val call: InCall, private val classId: Int)
