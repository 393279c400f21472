package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (the onCompletion of the ringing flow in init).
class CallViewModelObserveRinging4(private val viewModel: CallViewModel)
