package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (callModelStateHandler (id 0), onIncomingAddonCalls (id 1) and onIncomingTeamsCalls (other ids)).
class CallViewModelObserveCallState(private val classId: Int, private val viewModel: CallViewModel)
