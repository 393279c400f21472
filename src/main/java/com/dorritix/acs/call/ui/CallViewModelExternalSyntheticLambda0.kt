package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (flashlightFlicker (id 0, torch off), endIncomingCall (id 1) and reportError (other ids)).
class CallViewModelExternalSyntheticLambda0(private val viewModel: CallViewModel, private val classId: Int)
