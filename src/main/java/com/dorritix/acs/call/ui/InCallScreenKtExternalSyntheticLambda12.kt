package com.dorritix.acs.call.ui

import com.azure.android.communication.calling.RemoteParticipant
import com.dorritix.acs.call.ui.callscreenstate.InCall

class InCallScreenKtExternalSyntheticLambda12(
    private val call: InCall,
    private val participant: RemoteParticipant,
    private val classId: Int,
) : () -> Unit {
    /**
     * classId 0 admits the participant and any other value rejects them; with no lobby, the lobby
     * call is skipped.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                // Admit the participant from the lobby and add them to the call
                call.call.callLobby?.admit(listOf(participant.identifier))
                call.participantsManager.addParticipant(participant, null)
                return
            }
            else -> {
                call.call.callLobby?.reject(participant.identifier)
                return
            }
        }
    }
}
