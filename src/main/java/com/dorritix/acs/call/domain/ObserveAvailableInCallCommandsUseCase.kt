package com.dorritix.acs.call.domain

import com.diamondedge.logging.logging
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.domain.model.Command
import com.dorritix.acs.call.domain.model.ConfirmationCommand
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.coroutines.AppDispatchers

/**
 * Filters a command list by call state, lobby and active-call state. The interval fields are held
 * but not read by the code here.
 */
class ObserveAvailableInCallCommandsUseCase(
    private val dispatchers: AppDispatchers,
    private val zoomControlInterval: ZoomControlInterval,
    private val volumeControlInterval: VolumeControlInterval

) {

    companion object {
        private val log = logging("ObserveAvailableInCallCommandsUseCase")
    }

    // While the call is connecting, in the lobby or waiting on others, only confirmation commands (or none) stay available.
    private fun observeCommands(
        commands: List<Command>,
        state: CallState,
        participantsManagerState: ParticipantsManagerState,
        showConfirmationOnly: Boolean,
        activeCalls: Set<*>
    ): List<Command> {

        // Any one of these is enough to restrict commands. A non-empty activeCalls set counts
        // whatever its element type.
        return if (state.isConnecting() || activeCalls.isNotEmpty()
            || participantsManagerState.participantsInLobby.isNotEmpty()
            || state == CallState.IN_LOBBY
        ) {
            // Keeps only ConfirmationCommand entries, in their original order. Otherwise the
            // result is an empty list.
            if (showConfirmationOnly) {
                commands.filter { it is ConfirmationCommand }
            } else {
                listOf()
            }
        } else {
            // With no restriction, the input list is returned as it was given.
            commands
        }
    }

    /**
     * Data class equality covers all eleven fields, so a change in any one makes the states
     * unequal.
     */
    private data class CommandsResolutionState(
        val callState: CallState,
        val streamer: CameraStreamer?,
        val isCameraReady: Boolean,
        val isTorchOn: Boolean,
        val isFrozen: Boolean,
        val isMuted: Boolean,
        val isExpanded: Boolean,
        val isOverlayVisible: Boolean,
        val hasThermalFeature: Boolean,
        val isHangUpConfirmationVisible: Boolean,
        val hasParticipantsInCall: Boolean
    )
}
