package com.dorritix.acs.call.ui.callscreenstate

import com.azure.android.communication.calling.ParticipantState
import com.azure.android.communication.calling.ParticipantsUpdatedEvent
import com.azure.android.communication.calling.ParticipantsUpdatedListener
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.ui.participants.ParticipantsManager
import kotlinx.coroutines.flow.update

class InCallParticipantsListener(
    private val call: InCall,
    private val classId: Int,
) : ParticipantsUpdatedListener {

    override fun onParticipantsUpdated(args: ParticipantsUpdatedEvent) {
        // classId 0 handles the call's participant list; any other value handles the lobby list.
        when (classId) {
            0 -> {
                InCall.log.d {
                    "Participants updated, added: ${args.addedParticipants.size}, removed: ${args.removedParticipants.size}"
                }

                val callType = call.callType
                val participantsManager = call.participantsManager

                // Reset the chat if participants of a non-meeting call have updated
                if (callType !is CallType.Meeting && call.chat != null) {
                    InCall.log.d { "Invalidating the chat since participants changed" }
                    call.chat = null
                }

                // Participants still in the lobby are not added here, because the lobby branch
                // keeps them in participantsInLobby.
                args.addedParticipants
                    .filter { it.state != ParticipantState.IN_LOBBY }
                    .forEach { participantsManager.addParticipant(it, null) }
                args.removedParticipants
                    .forEach { participantsManager.removeParticipant(it) }

                // A true result hangs up the call locally and reports it as ended by the user,
                // even though a removal triggered it.
                if (call.autoLeaveEmptyCall(args.removedParticipants)) {
                    call.hangUp(false)
                    call.onCallEndListener?.invoke(CallEndReason.UserHungUp)
                }
            }
            else -> {
                val participantsManager = call.participantsManager
                ParticipantsManager.log.d {
                    "Lobby updated, added: ${args.addedParticipants.size}, removed: ${args.removedParticipants.size}"
                }

                // Lobby becomes the previous lobby plus the added participants, minus the removed ones
                val removed = args.removedParticipants.toSet()
                // Adds are applied before removals, and minus drops every matching entry. For
                // example, lobby [A] with added [B] and removed {A} gives [B].
                participantsManager._state.update { state ->
                    state.copy(participantsInLobby = state.participantsInLobby + args.addedParticipants - removed)
                }
                ParticipantsManager.log.d { "State after lobby update ${participantsManager.state.value}" }

                // Lobby removals can also leave the call empty, so the same auto-leave check runs
                // here.
                if (call.autoLeaveEmptyCall(args.removedParticipants)) {
                    call.hangUp(false)
                    call.onCallEndListener?.invoke(CallEndReason.UserHungUp)
                }
            }
        }

    }
}
