package com.dorritix.acs.call.ui.callscreenstate

// R8 lambda class of InCall: its bodies stand in InCall's remoteParticipantsUpdatedListener (id 0)
// and lobbyParticipantsListener (other ids).
class InCallParticipantsListener(private val call: InCall, private val classId: Int)
