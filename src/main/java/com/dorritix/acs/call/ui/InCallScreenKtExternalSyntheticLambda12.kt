package com.dorritix.acs.call.ui

import com.azure.android.communication.calling.RemoteParticipant
import com.dorritix.acs.call.ui.callscreenstate.InCall

// R8 lambda class of the in-call screen: its bodies stand in InCall.admitParticipant (id 0) and
// InCall.rejectParticipant (other ids).
class InCallScreenKtExternalSyntheticLambda12(
    private val call: InCall,
    private val participant: RemoteParticipant,
    private val classId: Int,
)
