/*
 * Sets the aspect ratio recorded for one remote participant, as a state-to-state function with the
 * same shape that updateState accepts. The input state is returned unchanged when the participant
 * has no entry or the ratio already matches.
 */
package com.dorritix.acs.call.ui.participants

import com.azure.android.communication.calling.RemoteParticipant

internal class AspectRatioUpdate(
    private val participant: RemoteParticipant,
    private val aspectRatio: Float
) : (ParticipantsManagerState) -> ParticipantsManagerState {
    override fun invoke(state: ParticipantsManagerState): ParticipantsManagerState {
        val participantStatesMap = state.participantStatesMap
        // A participant without an entry gives null here, so no new entry is ever created by this
        // update.
        val participantState = participantStatesMap[participant]

        // Skip the update when the aspect ratio is unchanged
        val participantToUpdate =
            if (participantState?.lastKnownAspectRatio != null
                && participantState.lastKnownAspectRatio == aspectRatio
            ) {
                null
            } else {
                participantState
            }

        // Defaults to the input object, so the skipped cases return exactly the state that was
        // passed in.
        var updatedState = state
        if (participantToUpdate != null) {
            ParticipantsManager.log.d {
                "Updating aspect ratio for ${participant.displayName} to $aspectRatio"
            }

            updatedState = state.copy(
                participantStatesMap = participantStatesMap.put(
                    participant,
                    participantToUpdate.copy(lastKnownAspectRatio = aspectRatio)
                )
            )
        }

        return updatedState
    }
}
