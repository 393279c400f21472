/*
 * Holds an immutable snapshot of remote participants: each participant's stream state, who is in
 * the lobby, and which one is displayed. From these three inputs it derives, at construction, who
 * is in the call, who is pending in the lobby, and the active screen share. Construction fails if
 * the displayed participant has no entry in the state map.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.RemoteParticipant
import kotlinx.collections.immutable.PersistentMap

data class ParticipantsManagerState(
  val displayedParticipant: RemoteParticipant?,
  val participantStatesMap: PersistentMap<RemoteParticipant, RemoteParticipantState>,
  val participantsInLobby: Set<RemoteParticipant>
) {

  /**
   * Example: map keys {A, B} with lobby {B, C} gives in-call {A} and pending {C}.
   */
  val participantsInCall: Set<RemoteParticipant> =
    participantStatesMap.keys - participantsInLobby
  val hasParticipantsInCall: Boolean = participantsInCall.isNotEmpty()
  val pendingLobbyParticipants: Set<RemoteParticipant> =
    participantsInLobby - participantStatesMap.keys

  val displayedParticipantState: RemoteParticipantState? = displayedParticipant
    ?.let { participantStatesMap[it] ?: error("Displayed participant must be in the participants list") }

  /**
   * Takes the first entry, in the map's iteration order, that has a screen-sharing stream; null
   * when nobody is sharing.
   */
  val screenSharing: ScreenSharingState? = participantStatesMap.firstNotNullOfOrNull { (participant, state) ->
    state.screenSharingStream?.let { stream ->
      ScreenSharingState(
        sharingParticipant = participant,
        stream = stream,
        displayParticipantsCameraStream = state.cameraStream != null
      )
    }
  }

  /**
   * Compares only the three constructor inputs, since every derived property is computed from
   * them.
   */
  override fun equals(other: Any?): Boolean {
    return this === other || (other is ParticipantsManagerState
      && displayedParticipant == other.displayedParticipant
      && participantStatesMap == other.participantStatesMap
      && participantsInLobby == other.participantsInLobby)
  }

  override fun hashCode(): Int {
    var result = displayedParticipant?.hashCode() ?: 0
    result = 31 * result + participantStatesMap.hashCode()
    result = 31 * result + participantsInLobby.hashCode()
    return result
  }

  override fun toString(): String {
    return "ParticipantsManagerState(" +
      "displayedParticipant=${displayedParticipant?.displayName}, " +
      "screenSharing=$screenSharing, " +
      "participantStates=${
        participantStatesMap
          .mapKeys { (participant, _) -> participant.displayName }
      }, " +
      "peopleInLobby=${
        participantsInLobby
          .map { it.displayName }
      })"
  }
}
