package com.dorritix.acs.call.ui.callscreenstate

// R8 lambda class of InCall: its bodies stand in InCall's callStateListener (id 0) and
// outgoingAudioListener (other ids).
class InCallPropertyListener(private val call: InCall, private val classId: Int)
