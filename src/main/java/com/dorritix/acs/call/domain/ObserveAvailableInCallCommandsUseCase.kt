/*
 * Turns the live state of one call into the voice commands that may be offered right now. invoke
 * follows the active camera streamer and combines its streaming and torch state with nine
 * call-level flows, rebuilding a CommandsResolutionState snapshot on each change. commandsFor
 * turns the snapshot into a full command list, unless the hang-up confirmation shows, in which
 * case a Confirm/Cancel pair is used instead. observeCommands then empties or narrows that list
 * while the call is connecting or in the lobby. Equal consecutive lists are dropped, and the work
 * runs on the Default dispatcher.
 */
package com.dorritix.acs.call.domain

import com.diamondedge.logging.logging
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.call.camera.capability.TorchCapability
import com.dorritix.acs.call.camera.capability.ZoomCapability
import com.dorritix.acs.call.domain.model.Cancel
import com.dorritix.acs.call.domain.model.Confirm
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.GainModeCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.InCallCommand as Command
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
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import com.dorritix.acs.call.domain.model.ConfirmationCommand
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.coroutines.AppDispatchers

/**
 * Filters a command list by call state, lobby and active-call state. The intervals give the zoom
 * and volume steps offered.
 */
class ObserveAvailableInCallCommandsUseCase(
    private val dispatchers: AppDispatchers,
    private val zoomControlInterval: ZoomControlInterval,
    private val volumeControlInterval: VolumeControlInterval

) {

    companion object {
        private val log = logging("ObserveAvailableInCallCommandsUseCase")
    }

    /**
     * The voice commands the call offers now: hang up, mute, options, the overlay, volume, and the
     * camera (zoom on a camera that zooms, gain mode on the thermal camera), thermal and
     * screen-share commands while they can act; only Confirm and Cancel while the hang-up
     * confirmation shows.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(call: InCall): Flow<List<Command>> {
        // flatMapLatest drops the previous streamer's state and torch subscriptions as soon as
        // another streamer, or null, becomes active. Without a streamer the state is null and the
        // torch is false, which gives Triple(null, false, false); a streamer counts as ready only
        // while its state is STREAMING.
        val streamerState = call.activeStreamer.flatMapLatest { streamer ->
            val torch = (streamer as? TorchCapability)?.isTorchOn ?: flowOf(false)
            val state = streamer?.state ?: flowOf(null)
            combine(state, torch) { state, isTorchOn -> Triple(streamer, state == CameraStreamer.State.STREAMING, isTorchOn) }
        }
        // The vararg combine hands the lambda an array of the latest values, so the casts below
        // depend on this argument order: 0 call state, 1 participants, 2 streamer triple, 3
        // frozen, 4 muted, 5 expanded, 6 overlay, 7 thermal feature, 8 hang-up confirmation.
        // Reordering the arguments without changing the indices breaks the casts at runtime.
        return combine(
            call.callState, call.remoteParticipantsState, streamerState, call.isFrozen, call.isMuted,
            call.isExpandedCommandsUi, call.isOverlayUiVisible, call.thermalCameraFeature, call.isHangUpConfirmationVisible,
        ) { values ->
            val (streamer, isCameraReady, isTorchOn) = values[2] as Triple<*, *, *>
            val participants = values[1] as ParticipantsManagerState
            val state = CommandsResolutionState(
                callState = values[0] as CallState,
                streamer = streamer as CameraStreamer?,
                isCameraReady = isCameraReady as Boolean,
                isTorchOn = isTorchOn as Boolean,
                isFrozen = values[3] as Boolean,
                isMuted = values[4] as Boolean,
                isExpanded = values[5] as Boolean,
                isOverlayVisible = values[6] as Boolean,
                hasThermalFeature = values[7] != null,
                isHangUpConfirmationVisible = values[8] as Boolean,
                hasParticipantsInCall = participants.hasParticipantsInCall,
            )
            // While the hang-up confirmation shows, the normal commands are not built at all.
            val commands = if (state.isHangUpConfirmationVisible) listOf(Confirm.INSTANCE, Cancel.INSTANCE) else commandsFor(state)
            observeCommands(commands, state.callState, participants, state.isHangUpConfirmationVisible, emptySet<Any>())
        }
            .distinctUntilChanged()
            .flowOn(dispatchers.Default)
    }

    /**
     * Builds the list in a fixed order: call controls, then volume, then camera, thermal and
     * screen-share commands. For example, muted with no streamer, no thermal feature and no other
     * participants gives HangUp, UNMUTE, one options toggle, one overlay toggle, every
     * VolumeCommand and one VolumeLevelControl per volume step, and nothing else.
     */
    private fun commandsFor(state: CommandsResolutionState): List<Command> = buildList {
        add(HangUp.INSTANCE)
        // Each toggle offers the action that flips the current state, so muted yields UNMUTE.
        add(if (state.isMuted) MuteCommand.UNMUTE else MuteCommand.MUTE)
        add(if (state.isExpanded) OptionsCommand.HIDE_OPTIONS else OptionsCommand.SHOW_OPTIONS)
        add(if (state.isOverlayVisible) OverlayUiCommand.HIDE_OVERLAY else OverlayUiCommand.SHOW_OVERLAY)
        addAll(VolumeCommand.entries)
        addAll(volumeControlInterval.steps.map { VolumeLevelControl(it as Int) })
        val streamer = state.streamer
        // Picture, freeze, torch, zoom and gain commands need a streamer in STREAMING state, and
        // each except freeze is further gated by the capability type the streamer implements.
        if (state.isCameraReady) {
            if (streamer is TakePictureCapability) add(TakePicture.INSTANCE)
            add(if (state.isFrozen) FreezeCommand.UNFREEZE else FreezeCommand.FREEZE)
            if (streamer is TorchCapability) add(if (state.isTorchOn) TorchCommand.FLASHLIGHT_OFF else TorchCommand.FLASHLIGHT_ON)
            if (streamer is ZoomCapability) {
                addAll(ZoomCommand.entries)
                addAll(zoomControlInterval.steps.map { ZoomLevelControl(it as Int) })
            }
            if (streamer is DorriTixThermalCameraStreamer) addAll(GainModeCommand.entries)
        }
        if (state.hasThermalFeature) {
            // Offers THERMAL_OFF exactly when the thermal streamer is the active one.
            add(if (streamer is DorriTixThermalCameraStreamer) ThermalCameraCommand.THERMAL_OFF else ThermalCameraCommand.THERMAL_ON)
        }
        // Stopping is offered whenever the screen-share streamer is active; starting needs other
        // participants in the call, otherwise neither command appears.
        if (streamer is ScreenShareStreamer) add(ScreenShareCommand.STOP_SHARING)
        else if (state.hasParticipantsInCall) add(ScreenShareCommand.SHARE_SCREEN)
    }

    // While the call is connecting, in the lobby or waiting on others, only confirmation commands (or none) stay available.
    private fun observeCommands(
        commands: List<Command>,
        state: CallState,
        participantsManagerState: ParticipantsManagerState,
        showConfirmationOnly: Boolean,
        activeCalls: Set<*>
    ): List<Command> {

        return if (state.isConnecting() || activeCalls.isNotEmpty()
            || participantsManagerState.participantsInLobby.isNotEmpty()
            || state == CallState.IN_LOBBY
        ) {
            // With the confirmation shown, only ConfirmationCommand entries of the list built in
            // invoke are kept; otherwise the result is empty and no command is offered.
            if (showConfirmationOnly) {
                commands.filter { it is ConfirmationCommand }
            } else {
                listOf()
            }
        } else {
            commands
        }
    }

    /**
     * Snapshot of one combined emission; named fields keep commandsFor free of the index-based
     * casts made in invoke.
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
