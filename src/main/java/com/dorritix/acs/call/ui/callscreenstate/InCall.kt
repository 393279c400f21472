package com.dorritix.acs.call.ui.callscreenstate

import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.azure.android.communication.calling.CallState
import com.azure.android.communication.calling.CommonCall
import com.azure.android.communication.calling.Features
import com.azure.android.communication.calling.HangUpOptions
import com.azure.android.communication.calling.ParticipantsUpdatedListener
import com.azure.android.communication.calling.PropertyChangedListener
import com.azure.android.communication.calling.RemoteParticipant
import com.azure.android.communication.calling.TeamsCall
import com.datadog.android.rum.RumActionType
import com.diamondedge.logging.logging
import com.dorritix.acs.auth.domain.ObserveUserPermissionsUseCase
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.camera.MainCameraStreamer
import com.dorritix.acs.call.camera.RotationObserver
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.domain.ObserveFeatureGatesUseCase
import com.dorritix.acs.call.domain.model.CallEndReason
import com.dorritix.acs.call.feature.ThermalCameraFeature
import com.dorritix.acs.call.stream.OutgoingVideoStallMonitor
import com.dorritix.acs.call.ui.commands.InCallCommand
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.participants.ParticipantsManager
import com.dorritix.acs.chat.domain.Chat
import com.dorritix.acs.chat.domain.ChatRepository
import com.dorritix.acs.chat.domain.GetCallChatUseCase
import com.dorritix.acs.config.AppConfigRepository
import com.dorritix.acs.tracking.TrackableAction
import com.dorritix.acs.tracking.log as trackingLog
import com.dorritix.acs.tracking.monitor
import com.dorritix.acs.tracking.trackAction
import com.dorritix.coroutines.AppDispatchers
import com.dorritix.devicecontrol.monitors.AudioCommander
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted.Companion.WhileSubscribed
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toKotlinInstant
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

class InCall(
    private val callName: String,
    private val context: Context,
    private val call: CommonCall,
    private val callType: CallType,
    private val isAuthorized: Boolean,
    private val lifecycleOwner: LifecycleOwner,
    private val mainCameraStreamer: MainCameraStreamer,
    private val screenShareStreamer: ScreenShareStreamer,
    private val waitForParticipants: Boolean,
) : CallScreenState(), KoinComponent {

    private val appDispatcher: AppDispatchers by inject()
    private val rotationObserver: RotationObserver by inject()
    private val chatRepository: ChatRepository by inject()
    private val getCallChatUseCase: GetCallChatUseCase by inject()
    private val observeUserPermissionsUseCase: ObserveUserPermissionsUseCase by inject()
    private val observeFeatureGatesUseCase: ObserveFeatureGatesUseCase by inject()
    val audioCommander: AudioCommander by inject()
    private val zoomInterval: Duration by inject()
    private val volumeControlInterval: Duration by inject()
    private val appConfigRepository: AppConfigRepository by inject()
    var autoLeaveEmptyMeeting: Boolean = false

    /**
     * Meetings stay open while autoLeaveEmptyMeeting is false. Otherwise this leaves only when the
     * tracked list still has entries but the call's own remote participant list is already empty.
     */
    fun autoLeaveEmptyCall(participants: List<RemoteParticipant>): Boolean =
        if (callType is CallType.Meeting && !autoLeaveEmptyMeeting) {
            log.d { "Staying in empty meeting (autoLeaveEmptyMeeting=false)" }
            false
        } else {
            participants.isNotEmpty() && call.remoteParticipants.isEmpty()
        }

    private val inCallCommandManager: InCallCommandManager by inject { parametersOf(context) }

    /**
     * InCall has a lifetime detached from the scope that created it.
     */
    private val scope = CoroutineScope(appDispatcher.Default)

    private val _activeStreamer = MutableStateFlow<CameraStreamer?>(null)
    val activeStreamer = _activeStreamer.asStateFlow()

    @OptIn(ExperimentalCoroutinesApi::class)
    val isFrozen = activeStreamer
        .flatMapLatest { it?.frozen ?: flowOf(false) }
        .stateIn(scope, WhileSubscribed(5000), false)

    private val _isMuted = MutableStateFlow(call.isOutgoingAudioMuted)

    /** True when this device's microphone is muted. */
    val isMuted = _isMuted.asStateFlow()

    /** Most recently reported audio volume. */
    val audioVolume = audioCommander.currentVolume

    private val _callState = MutableStateFlow(call.state)

    val callState = _callState.asStateFlow()

    val participantsManager = ParticipantsManager()
    val remoteParticipantsState = participantsManager.state

    private val _thermalCameraFeature = MutableStateFlow<ThermalCameraFeature?>(null)
    val thermalCameraFeature = _thermalCameraFeature.asStateFlow()

    /** Visibility of the call UI overlay. */
    private val _isOverlayUiVisible = MutableStateFlow(false)
    val isOverlayUiVisible = _isOverlayUiVisible.asStateFlow()

    fun setIsHangUpConfirmationVisible(isVisible: Boolean) {
        _isHangUpConfirmationVisible.value = isVisible
    }

    /** Visibility of the hang up confirmation dialog */
    private val _isHangUpConfirmationVisible = MutableStateFlow(false)
    val isHangUpConfirmationVisible = _isHangUpConfirmationVisible.asStateFlow()

    private val _isExpandedCommandsUi = MutableStateFlow(false)
    val isExpandedCommandsUi = _isExpandedCommandsUi.asStateFlow()

    /**
     * Emits true only for HideUi or a SetCameraFrozen(true) command. Every other command emits
     * false.
     */
    val callControlCommandEvents = inCallCommandManager.inCallCommandEvents
        .map {
            when (it) {
                is InCallCommand.SetCameraFrozen -> it.isFrozen
                InCallCommand.HideUi -> true
                else -> false
            }
        }

    /**
     * Emits true only for StartScreenSharing commands.
     */
    val confirmationCommandEvents = inCallCommandManager.inCallCommandEvents
        .map { it is InCallCommand.StartScreenSharing }

    var onCallEndListener: ((CallEndReason) -> Unit)? = null

    /**
     * Chat sharing needs a meeting id; other call types always allow it.
     */
    val canShareToChat = (callType !is CallType.Meeting) || (callType.id != null)

    var chat: Chat? = null

    private val callStateListener = PropertyChangedListener {
        // onCallEnded runs before the new state is published, so hangUp(false) inside it still
        // sees the previous callState value.
        if (call.state == CallState.DISCONNECTED) {
            onCallEnded()
        }

        _callState.update { call.state }
    }

    private val remoteParticipantsUpdatedListener = ParticipantsUpdatedListener {
        for (participant in it.addedParticipants) {
            participantsManager.addParticipant(participant, participant.displayName)
        }
        for (participant in it.removedParticipants) {
            participantsManager.removeParticipant(participant)
        }
    }

    private val lobbyParticipantsListener = ParticipantsUpdatedListener {
        for (participant in it.addedParticipants) {
            log.d { "Lobby participant added: ${participant.displayName}" }
            participantsManager.addParticipant(participant, participant.displayName)
        }
        for (participant in it.removedParticipants) {
            log.d { "Lobby participant removed: ${participant.displayName}" }
            participantsManager.removeParticipant(participant)
        }
    }

    private val outgoingAudioListener = PropertyChangedListener {
        _isMuted.update { call.isOutgoingAudioMuted }
    }

    private val mediaStatsFeature = call.feature(Features.MEDIA_STATISTICS)

    private val outgoingVideoStallMonitor = OutgoingVideoStallMonitor(
        scope = scope,
        onStall = {
            log.w { "Outgoing video transmit stalled" }
        },
        restartVideo = ::restartOutgoingVideo,
    )

    /**
     * Restarts the outgoing video stream for the currently active camera when
     * [OutgoingVideoStallMonitor] detects a stall.
     */
    private suspend fun restartOutgoingVideo() {
        val streamer = activeStreamer.value ?: run {
            log.w { "Transmit-stall recovery skipped: no active streamer" }
            return
        }
        // Outgoing streams are stopped and given a 100 ms pause before the same streamer's stream
        // is restarted. The restart blocks on get() until the SDK completes.
        stopCallVideoStreams()
        delay(STREAM_RESTART_DELAY)
        try {
            call.startVideo(context, streamer.stream).get()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            log.e(ex) { "Failed to restart outgoing video stream after stall" }
        }
    }

    init {
        call.addOnStateChangedListener(callStateListener)
        call.addOnOutgoingAudioStateChangedListener(outgoingAudioListener)
        call.addOnRemoteParticipantsUpdatedListener(remoteParticipantsUpdatedListener)
        call.callLobby?.addOnLobbyParticipantsUpdatedListener(lobbyParticipantsListener)

        // Enable Media Statistics API for outgoing video stall detection.
        outgoingVideoStallMonitor.feature = mediaStatsFeature
        // Statistics reports arrive every 10 seconds, and that sets how often the stall monitor
        // can check transmit progress.
        mediaStatsFeature.updateReportIntervalInSeconds(10)
        mediaStatsFeature.addOnReportReceivedListener(outgoingVideoStallMonitor.listener)

        // Populate list of participants with currently present ones.
        call.remoteParticipants.forEach {
            participantsManager.addParticipant(it, it.displayName)
        }
        log.d {
            "Participants: remote ${call.remoteParticipants.size} of total ${call.totalParticipantCount}"
        }

        remoteParticipantsState
            .map { it.participantsInCall }
            .distinctUntilChanged()
            .onEach { participants ->
                if (autoLeaveEmptyCall(participants)) {
                    hangUp(true)
                }
            }.launchIn(scope)

        screenShareStreamer.projectionStops
            .onEach { stopScreenSharing() }
            .launchIn(scope)

        // Video streams stop when the lifecycle owner is destroyed. This does not hang up the
        // call.
        lifecycleOwner.lifecycle.currentStateFlow
            .filter { it == Lifecycle.State.DESTROYED }
            .onEach { stopActiveVideo() }
            .launchIn(scope)

        scope.launch {
            _isOverlayUiVisible.emit(true)
        }

        scope.launch {
            startMainCameraVideo()
        }

        // Keeps an empty meeting open until participants have joined
        scope.launch {
            // When waitForParticipants is set, auto-leave stays off until someone is in the call,
            // so an empty meeting is not left at once. Otherwise it is enabled immediately.
            if (waitForParticipants) {
                remoteParticipantsState.first { it.hasParticipantsInCall }
            }
            autoLeaveEmptyMeeting = true
        }

        // flowOn applies to the operators above it, so handleCallCommand runs on the Main
        // dispatcher while collection is launched in the Default scope.
        inCallCommandManager.inCallCommandEvents
            .onEach(::handleCallCommand)
            .flowOn(appDispatcher.Main)
            .launchIn(scope)

        // Thermal camera availability follows the frozen state and the feature gates
        val featureGates = observeFeatureGatesUseCase.observe()
        // A ThermalCameraFeature is resolved from Koin each time availability turns true. Freezing
        // the camera or disabling the gate sets the feature to null.
        combine(isFrozen, featureGates) { isFrozen, gates -> isFrozen to gates }
            .distinctUntilChanged()
            .map { (isFrozen, gates) -> !isFrozen && gates.isThermalCameraEnabled }
            .onEach { isThermalCameraAvailable ->
                _thermalCameraFeature.value =
                    if (isThermalCameraAvailable) get<ThermalCameraFeature>() else null
            }
            .launchIn(scope)
    }

    private fun onCallEnded() {
        // Both the DISCONNECTED state listener and hangUp completion reach this method, so the
        // compare-and-set lets the end reason, listener callback and tracking run only once.
        if (!isCallEndProcessed.compareAndSet(false, true)) {
            return
        }
        // A null end reason maps to Other. Code 0 and 487 both count as the user hanging up. Codes
        // 400/401 depend on the subcode: 40032 gives ContactNotAvailable and any other subcode
        // gives NoAccessOrInvalidToken.
        val callEndReason = call.callEndReason?.let {
            when (it.code) {
                0 -> CallEndReason.UserHungUp
                480, 404 -> CallEndReason.ContactNotAvailable
                487 -> CallEndReason.UserHungUp
                496, 490, 491, 497, 498 -> CallEndReason.NetworkError
                400, 401 -> {
                    if (it.subcode == 40032) {
                        CallEndReason.ContactNotAvailable
                    } else {
                        CallEndReason.NoAccessOrInvalidToken
                    }
                }

                403 -> {
                    if (it.subcode == 5723) {
                        CallEndReason.AnonymousJoinBlocked
                    } else {
                        CallEndReason.Other
                    }
                }

                else -> CallEndReason.Other
            }
        } ?: CallEndReason.Other
        log.d {
            "Call ${call.id} end reason: $callEndReason, " +
                "code = ${call.callEndReason?.code}, " +
                "subcode = ${call.callEndReason?.subcode}"
        }

        this.hangUp(false)
        onCallEndListener?.invoke(callEndReason)


        // The duration is truncated to whole seconds, so a call of 95.7 s reports 95.
        val sessionDuration = (Clock.System.now() - call.startTime.toInstant().toKotlinInstant())
            .toLong(DurationUnit.SECONDS)

        val attributes = mapOf(
            "CALL_TYPE" to callType::class.java.simpleName,
            "CALL_DURATION_S" to sessionDuration,
            "REASON_CODE" to call.callEndReason?.code,
            "REASON_SUBCODE" to call.callEndReason?.subcode,
        )
        trackingLog.d { "Datadog action Call Ended, attrs: $attributes" }
        monitor.addAction(
            RumActionType.CUSTOM,
            "Call Ended",
            attributes + ("action.target.title" to "Call Ended")
        )
    }

    fun setFrozen(isFrozen: Boolean, track: Boolean) {
        // Does nothing when no streamer is active, and then no tracking happens either.
        _activeStreamer.value?.let {
            it.setFrozen(isFrozen)
            if (track) {
                trackAction(if (isFrozen) TrackableAction.FreezeFrame else TrackableAction.Unfreeze)
            }
        }
    }

    /**
     * Starts the main camera video, stopping any other active video first.
     */
    suspend fun startMainCameraVideo(): Result<View> {
        stopActiveVideo()
        rotationObserver.orientationEventListener.enable()
        // The streamer is published before start so that isFrozen already follows it while it
        // starts.
        _activeStreamer.value = mainCameraStreamer
        return mainCameraStreamer.start(scope, lifecycleOwner, context)
    }

    suspend fun startScreenSharing(activityResult: ActivityResult) {
        // Screen sharing is refused while nobody else is in the call.
        if (!remoteParticipantsState.value.hasParticipantsInCall) {
            log.w { "No participants left in call, not starting screen sharing" }
            return
        }
        // The screen-share action is tracked before the attempt, so it is recorded even when
        // starting fails and the main camera is restored.
        trackAction(TrackableAction.ScreenShareOn)
        stopActiveVideo()
        try {
            screenShareStreamer.obtainProjection(activityResult)
            // This is published before start, so a failure below leaves it set until
            // startMainCameraVideo replaces it.
            _activeStreamer.value = screenShareStreamer
            screenShareStreamer.start(scope, lifecycleOwner, context).getOrThrow()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            log.e(ex) { "Could not start screen sharing, going back to the main camera" }
            startMainCameraVideo()
        }
    }

    suspend fun stopActiveVideo() {
        // The streamer is cleared first so isFrozen and setFrozen stop acting on a camera that is
        // being stopped.
        _activeStreamer.value = null

        log.d { "Stopping active video" }
        rotationObserver.orientationEventListener.disable()
        mainCameraStreamer.stop()
        screenShareStreamer.stop()
        thermalCameraFeature.value?.let {
            log.d { "Stopping thermal camera" }
            it.thermalCameraStreamer.also { streamer ->
                if (streamer.state.value != CameraStreamer.State.INIT) {
                    trackAction(TrackableAction.ThermalOff)
                }
                streamer.stop()
            }
        }

        log.d { "Stopped cameras" }
    }

    fun stopCallVideoStreams() {
        // get() blocks until each stop completes. Only ExecutionException is absorbed, because the
        // call may already be gone.
        call.outgoingVideoStreams.forEach {
            log.i { "Stop video stream $it" }
            try {
                call.stopVideo(context, it).get()
            } catch (ex: ExecutionException) {
                log.w(ex) { "Failed to stop video stream, call may have already disconnected" }
            }
        }
    }

    suspend fun stopScreenSharing() {
        log.d { "Stopping screen sharing" }
        trackAction(TrackableAction.ScreenShareOff)
        stopActiveVideo()
        startMainCameraVideo()
    }

    /**
     * Ends the call and destroys the instance
     */
    fun hangUp(endCall: Boolean) {
        // Local copies let the type checks below smart-cast call and callType.
        val call = this.call
        val callType = this.callType

        // Ends the meeting for everyone only when this user is the organizer of a Teams meeting
        // and at most one other participant remains. For example, with 1 remaining participant it
        // sets setForEveryone(true); with 2 it leaves the meeting running.
        val isEndingMeetingForAll = callType is CallType.Meeting
            && callType.isOrganizer
            && call is TeamsCall
            /**
             * The organizer ends the meeting for everyone when at most one other
             * participant is in the call.
             */
            && remoteParticipantsState.value.participantsInCall.size <= 1

        log.i { "Hanging up" }
        // Only a user-initiated hang-up is tracked, as a cancel while connecting or as a normal
        // hang-up. Hang-ups coming from onCallEnded pass false.
        if (endCall) {
            val action = if (callState.value.isConnecting) {
                TrackableAction.CancelConnectingToCall(callType)
            } else {
                TrackableAction.HangUp
            }
            trackAction(action)
        }

        if (isEndingMeetingForAll) {
            log.d { "Ending meeting for all" }
        }

        // Whether the SDK call succeeds or fails, completion runs onCallEnded. That calls
        // hangUp(false) again, but the isCallEndProcessed flag stops the repeat from looping.
        call.hangUp(
            HangUpOptions()
                .setForEveryone(isEndingMeetingForAll)
        ).whenComplete { _, _ -> onCallEnded() }

        // Discard all participants
        participantsManager.state.value.participantStatesMap.forEach {
            participantsManager.removeParticipant(it.key)
        }
        // Cancels the command manager's scope, so in-call commands are not handled after hang-up.
        inCallCommandManager.scope.cancel()

        scope.launch {
            _isOverlayUiVisible.emit(false)
        }
    }

    private val _takePictureStatus = MutableStateFlow<TakePictureStatus>(TakePictureStatus.Idle)
    val takePictureStatus = _takePictureStatus.asStateFlow()

    // Observe user's permission to capture images
    val isTakePictureFeaturePermitted = observeUserPermissionsUseCase
        .observe()
        .map { permissions -> permissions.takePicture.isPermitted }
        .stateIn(scope, WhileSubscribed(5000), false)

    private val isCallEndProcessed = AtomicBoolean()

    private suspend fun handleCallCommand(command: InCallCommand) {
        when (command) {
            InCallCommand.HideUi -> {
                _isExpandedCommandsUi.value = false
                _isOverlayUiVisible.emit(false)
            }
            is InCallCommand.SetCameraFrozen -> {
                setFrozen(command.isFrozen, true)
            }
            is InCallCommand.SetExpandedCallUi -> {
                _isExpandedCommandsUi.value = command.isExpanded
            }
            InCallCommand.HangUp -> {
                setIsHangUpConfirmationVisible(true)
            }
            InCallCommand.EndCall -> {
                // The confirmation dialog is hidden before hanging up. Any failure is logged
                // rather than ending command collection.
                setIsHangUpConfirmationVisible(false)
                try {
                    log.i { "Ending call" }
                    hangUp(true)
                } catch (ex: CancellationException) {
                    throw ex
                } catch (ex: Throwable) {
                    log.e(ex) { "Cannot end call" }
                }
            }
            InCallCommand.StopScreenSharing -> {
                stopScreenSharing()
            }
            InCallCommand.DismissDialog -> {
                setIsHangUpConfirmationVisible(false)
            }
            is InCallCommand.StartScreenSharing -> {
                startScreenSharing(command.activityResult)
            }
            else -> Unit
        }
    }

    companion object {
        val log = logging()
        val TAKE_PICTURE_TIMEOUT = 30.seconds
        /**
         * The pause between stopping and restarting outgoing video after a stall.
         */
        val STREAM_RESTART_DELAY = 100.milliseconds
    }
}
