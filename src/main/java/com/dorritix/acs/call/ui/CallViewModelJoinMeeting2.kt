package com.dorritix.acs.call.ui

// R8 lambda class of CallViewModel: its body stands in CallViewModel (joinTeamsMeeting).
class CallViewModelJoinMeeting2
