package com.dorritix.acs.call.domain

import com.diamondedge.logging.logging
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.camera.capability.TorchCapability
import com.dorritix.acs.call.camera.capability.ZoomCapability
import com.dorritix.acs.call.domain.model.Cancel
import com.dorritix.acs.call.domain.model.Confirm
import com.dorritix.acs.call.domain.model.ConfirmationCommand
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.GainModeCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.InCallCommand
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.OptionsCommand
import com.dorritix.acs.call.domain.model.OverlayUiCommand
import com.dorritix.acs.call.domain.model.ScreenShareCommand
import com.dorritix.acs.call.domain.model.TakePicture
import com.dorritix.acs.call.domain.model.ThermalCameraCommand
import com.dorritix.acs.call.domain.model.TorchCommand
import com.dorritix.acs.call.domain.model.VolumeCommand
import com.dorritix.acs.call.domain.model.VolumeLevelControl
import com.dorritix.acs.call.domain.model.ZoomCommand
import com.dorritix.acs.call.domain.model.ZoomLevelControl
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.callscreenstate.isConnecting
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.coroutines.AppDispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The commands a call offers (voice and controls), from what its camera, microphone and screen can
 * do now, filtered by call state, lobby and active-call state. The intervals give the zoom and
 * volume steps.
 */
class ObserveAvailableInCallCommandsUseCase(
    private val dispatchers: AppDispatchers,
    private val zoomControlInterval: ZoomControlInterval,
    private val volumeControlInterval: VolumeControlInterval

) {

    companion object {
        private val log = logging("ObserveAvailableInCallCommandsUseCase")
    }

    /** The commands [call] offers, anew whenever one of its states changes. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(call: InCall): Flow<List<InCallCommand>> {
        // The streamer with whether it streams and its torch, followed across streamer changes.
        val streamer = call.activeStreamer.flatMapLatest { streamer ->
            combine(
                streamer?.state?.map { it == CameraStreamer.State.STREAMING } ?: flowOf(false),
                (streamer as? TorchCapability)?.isTorchOn ?: flowOf(false),
            ) { isCameraReady, isTorchOn -> Triple(streamer, isCameraReady, isTorchOn) }
        }
        val toggles = combine<Boolean, List<Boolean>>(call.isFrozen, call.isMuted, call.isExpandedCommandsUi, call.isOverlayUiVisible) { toggles -> toggles.toList() }
        val resolution = combine<Any?, CommandsResolutionState>(
            call.callState, streamer, toggles, call.thermalCameraFeature, call.isHangUpConfirmationVisible, call.remoteParticipantsState,
        ) { values ->
            val (camera, isCameraReady, isTorchOn) = values[1] as Triple<CameraStreamer?, Boolean, Boolean>
            val (isFrozen, isMuted, isExpanded, isOverlayVisible) = values[2] as List<Boolean>
            CommandsResolutionState(
                callState = values[0] as CallState, streamer = camera, isCameraReady = isCameraReady, isTorchOn = isTorchOn,
                isFrozen = isFrozen, isMuted = isMuted, isExpanded = isExpanded, isOverlayVisible = isOverlayVisible,
                hasThermalFeature = values[3] != null, isHangUpConfirmationVisible = values[4] as Boolean,
                hasParticipantsInCall = (values[5] as ParticipantsManagerState).hasParticipantsInCall,
            )
        }.distinctUntilChanged()
        return combine(resolution, call.remoteParticipantsState) { state, participants ->
            // The call holds no other calls of its own, so none restricts it here.
            observeCommands(commandsOf(state), state.callState, participants, state.isHangUpConfirmationVisible, emptySet<Any>())
        }.distinctUntilChanged().flowOn(dispatchers.Default)
    }

    /**
     * Each command in the form that changes the state (MUTE while unmuted, ...): the confirmation's
     * answers while it shows; the camera's commands while it streams, by what it can do; screen
     * sharing once someone else is in the call; the thermal camera while the call has it.
     */
    private fun commandsOf(state: CommandsResolutionState): List<InCallCommand> = buildList {
        if (state.isHangUpConfirmationVisible) {
            add(Confirm.INSTANCE)
            add(Cancel.INSTANCE)
            return@buildList
        }
        add(HangUp.INSTANCE)
        add(if (state.isMuted) MuteCommand.UNMUTE else MuteCommand.MUTE)
        add(if (state.isExpanded) OptionsCommand.HIDE_OPTIONS else OptionsCommand.SHOW_OPTIONS)
        add(if (state.isOverlayVisible) OverlayUiCommand.HIDE_OVERLAY else OverlayUiCommand.SHOW_OVERLAY)
        addAll(VolumeCommand.entries)
        volumeControlInterval.steps.forEach { add(VolumeLevelControl(it as Int)) }
        val streamer = state.streamer
        if (state.hasParticipantsInCall) {
            add(if (streamer is ScreenShareStreamer) ScreenShareCommand.STOP_SHARING else ScreenShareCommand.SHARE_SCREEN)
        }
        if (state.hasThermalFeature) {
            add(if (streamer is DorriTixThermalCameraStreamer) ThermalCameraCommand.THERMAL_OFF else ThermalCameraCommand.THERMAL_ON)
        }
        if (!state.isCameraReady) return@buildList
        if (streamer is TakePictureCapability) add(TakePicture.INSTANCE)
        add(if (state.isFrozen) FreezeCommand.UNFREEZE else FreezeCommand.FREEZE)
        if (streamer is TorchCapability) add(if (state.isTorchOn) TorchCommand.FLASHLIGHT_OFF else TorchCommand.FLASHLIGHT_ON)
        if (streamer is ZoomCapability) {
            addAll(ZoomCommand.entries)
            zoomControlInterval.steps.forEach { add(ZoomLevelControl(it as Int)) }
        }
        if (streamer is DorriTixThermalCameraStreamer) addAll(GainModeCommand.entries)
    }

    // While the call is connecting, in the lobby or waiting on others, only confirmation commands (or none) stay available.
    private fun observeCommands(
        commands: List<InCallCommand>,
        state: CallState,
        participantsManagerState: ParticipantsManagerState,
        showConfirmationOnly: Boolean,
        activeCalls: Set<*>
    ): List<InCallCommand> {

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
