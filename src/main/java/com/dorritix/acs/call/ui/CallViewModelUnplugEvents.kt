package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (collectAnswerOnUnplug, playRingingMode and lobbyBeepLoop).
class CallViewModelUnplugEvents(private val model: CallViewModel)
