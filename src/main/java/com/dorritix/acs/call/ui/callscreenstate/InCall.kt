/*
 * Runs one active call screen: it listens to a calling SDK call, mirrors its state, mute flag and
 * participants into StateFlows for the UI, and chooses which camera streamer feeds the outgoing
 * video. Video switching runs through _activeStreamer. Each start path first stops every streamer,
 * then assigns the new one, and observeActiveStreamer reacts to every change by stopping the
 * call's outgoing streams and, after STREAM_RESTART_DELAY, starting the new streamer's stream.
 * Participant updates drive auto-leave and the start or stop of video, commands arrive from an
 * InCallCommandManager, and pictures are captured, compressed and sent to the call chat. Ending
 * goes through hangUp and onCallEnded, which detach the listeners once and report the end reason,
 * while background work lives in a detached scope that stopVideoAndCancelScope cancels.
 */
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
import com.dorritix.acs.call.domain.model.InCallCommand as SpokenCommand
import com.dorritix.acs.call.domain.model.OverlayUiCommand
import com.dorritix.acs.call.domain.model.VolumeCommand
import com.dorritix.acs.call.domain.model.ZoomCommand
import com.dorritix.acs.call.camera.capability.ZoomCapability
import com.dorritix.acs.common.decreaseVolume
import com.dorritix.acs.common.increaseVolume
import com.dorritix.acs.call.feature.ThermalCameraFeature
import com.dorritix.acs.call.stream.OutgoingVideoStallMonitor
import com.dorritix.acs.call.ui.commands.InCallCommand
import com.dorritix.acs.call.ui.commands.InCallCommandManager
import com.dorritix.acs.call.ui.participants.ParticipantsManager
import com.dorritix.acs.call.ui.participants.AspectRatioUpdate
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.ConfirmationCommand
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.capability.TakePictureCapability
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.common.Percentage
import com.azure.android.communication.calling.ParticipantState
import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterIsInstance
import com.github.michaelbull.result.mapBoth
import com.dorritix.acs.chat.domain.Chat
import com.dorritix.acs.chat.ChatRepository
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
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.toKotlinInstant
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import com.zentetor.thermalsdk.ErrorCode
import com.zentetor.thermalsdk.live.CommunicationInterface
import com.zentetor.thermalsdk.live.Identity
import com.zentetor.thermalsdk.live.discovery.DiscoveryEventListener
import com.zentetor.thermalsdk.live.discovery.DiscoveryFactory
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Collaborators are resolved lazily through Koin. The two streamers passed in are always stopped
 * by stopActiveVideo, whichever one is active. When waitForParticipants is set, auto-leave for
 * meetings stays off until someone has joined.
 */
class InCall(
    val callName: String,
    internal val context: Context,
    internal val call: CommonCall,
    val callType: CallType,
    private val isAuthorized: Boolean,
    internal val lifecycleOwner: LifecycleOwner,
    private val mainCameraStreamer: MainCameraStreamer,
    internal val screenShareStreamer: ScreenShareStreamer,
    internal val waitForParticipants: Boolean,
) : CallScreenState(), KoinComponent {

    internal val appDispatcher: AppDispatchers by inject()
    private val rotationObserver: RotationObserver by inject()
    internal val chatRepository: ChatRepository by inject()
    internal val getCallChatUseCase: GetCallChatUseCase by inject()
    private val observeUserPermissionsUseCase: ObserveUserPermissionsUseCase by inject()
    private val observeFeatureGatesUseCase: ObserveFeatureGatesUseCase by inject()
    val audioCommander: AudioCommander by inject()
    val zoomInterval: ZoomControlInterval by inject()
    val volumeControlInterval: VolumeControlInterval by inject()
    internal val appConfigRepository: AppConfigRepository by inject()
    /**
     * Starts false, so an empty meeting is kept open until the app config is read, or with
     * waitForParticipants until someone is in the call.
     */
    var autoLeaveEmptyMeeting: Boolean = false

    /**
     * Non-meeting calls, and meetings once autoLeaveEmptyMeeting is on, leave only when the given
     * collection is non-empty and the SDK reports no remote participants left. For example, if one
     * participant is removed and call.remoteParticipants is empty, the result is true. If the
     * collection is empty, the result is false, so a call that never had anyone is not left.
     */
    fun autoLeaveEmptyCall(participants: Collection<RemoteParticipant>): Boolean =
        if (callType is CallType.Meeting && !autoLeaveEmptyMeeting) {
            log.d { "Staying in empty meeting (autoLeaveEmptyMeeting=false)" }
            false
        } else {
            participants.isNotEmpty() && call.remoteParticipants.isEmpty()
        }

    /**
     * The manager gets the context as a Koin parameter. Its own scope is cancelled in hangUp,
     * which ends the command streams collected in init.
     */
    private val inCallCommandManager: InCallCommandManager by inject { parametersOf(context) }

    /**
     * InCall has a lifetime detached from the scope that created it.
     */
    internal val scope = CoroutineScope(appDispatcher.Default)

    /**
     * The single source for which camera feeds the call. Writing it triggers
     * observeActiveStreamer, and null means the outgoing streams are stopped and none is
     * restarted.
     */
    internal val _activeStreamer = MutableStateFlow<CameraStreamer?>(null)
    val activeStreamer = _activeStreamer.asStateFlow()

    /**
     * flatMapLatest follows the isFrozen of whichever streamer is current, and is false when there
     * is none. The init block collects it in scope, so it stays active for the call's lifetime.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val isFrozen = activeStreamer
        .flatMapLatest { it?.isFrozen ?: flowOf(false) }
        .stateIn(scope, WhileSubscribed(5000), false)

    /**
     * Seeded from the call and afterwards written only by outgoingAudioListener, so setIsMuted
     * changes it only once the SDK reports the new mute state.
     */
    internal val _isMuted = MutableStateFlow(call.isOutgoingAudioMuted)

    /** True when this device's microphone is muted. */
    val isMuted = _isMuted.asStateFlow()

    /** Most recently reported audio volume. */
    val audioVolume = audioCommander.currentVolume

    /**
     * Seeded from the call's state at construction; callStateListener keeps it current afterwards.
     */
    internal val _callState = MutableStateFlow(call.state)

    val callState = _callState.asStateFlow()

    /**
     * Holds the in-call and lobby participants. Its state drives auto-leave, the start and stop of
     * video, and the meeting-for-all decision in hangUp.
     */
    val participantsManager = ParticipantsManager()
    val remoteParticipantsState = participantsManager.state

    /**
     * Null while the camera is frozen, the feature gate is off or no thermal camera was
     * discovered.
     */
    internal val _thermalCameraFeature = MutableStateFlow<ThermalCameraFeature?>(null)
    val thermalCameraFeature = _thermalCameraFeature.asStateFlow()

    /** Visibility of the call UI overlay. */
    internal val _isOverlayUiVisible = MutableStateFlow(false)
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
     * The spoken call controls (mute, torch, zoom, hang up, ...), for the in-call controls.
     */
    val callControlCommandEvents = inCallCommandManager.inCallCommandEvents
        .filterIsInstance<CallControlCommand>()

    /**
     * The spoken Confirm and Cancel, for the hang-up confirmation.
     */
    val confirmationCommandEvents = inCallCommandManager.inCallCommandEvents
        .filterIsInstance<ConfirmationCommand>()

    /**
     * Receives the mapped reason from onCallEnded, and UserHungUp when a participant listener
     * triggers auto-leave.
     */
    var onCallEndListener: ((CallEndReason) -> Unit)? = null

    /**
     * A meeting can share to chat only when it has an id, while any other call type can always
     * share.
     */
    val canShareToChat = (callType !is CallType.Meeting) || (callType.id != null)

    /**
     * Cached across pictures so the chat lookup runs once. The participants listener clears it for
     * non-meeting calls, so the next picture looks the chat up again.
     */
    var chat: Chat? = null

    /**
     * Reads call.state afresh on each notification instead of taking it from the event.
     */
    private val callStateListener: PropertyChangedListener = PropertyChangedListener {
        val dialAPI = call
        val currentState = dialAPI.state

        log.d { "Call ${dialAPI.id} state changed: $currentState" }

        // Check if the call was ended
        // onCallEnded runs before the new state is published, so hangUp(false) inside it still
        // sees the previous callState value.
        if (currentState == CallState.DISCONNECTED) {
            onCallEnded()
        }

        // Set after onCallEnded, so collectors see DISCONNECTED only once end handling has
        // run. The state listener goes once DISCONNECTED is published.
        _callState.value = currentState
        if (currentState == CallState.DISCONNECTED) call.removeOnStateChangedListener(callStateListener)
    }

    /**
     * Runs on SDK notifications for joins and leaves of the in-call participant set.
     */
    private val remoteParticipantsUpdatedListener = ParticipantsUpdatedListener { args ->
        log.d {
            "Participants updated, added: ${args.addedParticipants.size}, removed: ${args.removedParticipants.size}"
        }

        // Reset the chat if participants of a non-meeting call have updated
        if (callType !is CallType.Meeting && chat != null) {
            log.d { "Invalidating the chat since participants changed" }
            chat = null
        }

        // Participants still in the lobby are not added here; admitParticipant adds them once
        // admitted. New arrivals get a null display name, unlike the ones added in init.
        args.addedParticipants
            .filter { it.state != ParticipantState.IN_LOBBY }
            .forEach { participantsManager.addParticipant(it, null) }
        args.removedParticipants
            .forEach { participantsManager.removeParticipant(it) }

        // The removed participants decide the leave. hangUp(false) records no hang-up action, and
        // the listener is told the user hung up.
        if (autoLeaveEmptyCall(args.removedParticipants)) {
            hangUp(false)
            onCallEndListener?.invoke(CallEndReason.UserHungUp)
        }
    }

    /**
     * Keeps participantsInLobby in step with the call's lobby; it never touches the in-call list.
     */
    private val lobbyParticipantsListener = ParticipantsUpdatedListener { args ->
        ParticipantsManager.log.d {
            "Lobby updated, added: ${args.addedParticipants.size}, removed: ${args.removedParticipants.size}"
        }

        // Lobby becomes the previous lobby plus the added participants, minus the removed ones
        val removed = args.removedParticipants.toSet()
        // For example, a lobby of A with A removed and B added becomes B. The removed set is
        // applied after the additions, so a participant both added and removed ends up absent.
        participantsManager.updateState { state ->
            state.copy(participantsInLobby = state.participantsInLobby + args.addedParticipants - removed)
        }
        ParticipantsManager.log.d { "State after lobby update ${participantsManager.state.value}" }

        // A leave from the lobby can also end the call, under the same rules as an in-call leave.
        if (autoLeaveEmptyCall(args.removedParticipants)) {
            hangUp(false)
            onCallEndListener?.invoke(CallEndReason.UserHungUp)
        }
    }

    private val outgoingAudioListener = PropertyChangedListener {
        // Mirror the outgoing audio mute state
        _isMuted.value = call.isOutgoingAudioMuted
    }

    /**
     * Supplies the media statistics reports that the stall monitor reads.
     */
    private val mediaStatsFeature = call.feature(Features.MEDIA_STATISTICS)

    /**
     * framesDelivered reads whichever streamer is active at report time, and 0 when none is, so
     * each check compares live counts.
     */
    private val outgoingVideoStallMonitor = OutgoingVideoStallMonitor(
        scope = scope,
        framesDelivered = { activeStreamer.value?.framesDelivered ?: 0 },
        restartOutgoingVideo = ::restartOutgoingVideo,
    )

    /**
     * Restarts the outgoing video stream for the currently active camera when
     * [OutgoingVideoStallMonitor] detects a stall.
     */
    private suspend fun restartOutgoingVideo() {
        // A stall seen with no active streamer only logs, since there is nothing to restart.
        val streamer = activeStreamer.value ?: run {
            log.w { "Transmit-stall recovery skipped: no active streamer" }
            return
        }
        stopCallVideoStreams()
        delay(STREAM_RESTART_DELAY)
        try {
            // get() blocks this coroutine until the SDK has started the stream or failed.
            call.startVideo(context, streamer.stream).get()
        } catch (ex: CancellationException) {
            // Rethrown so that cancelling scope still stops the restart, and is not logged as a
            // failed restart.
            throw ex
        } catch (ex: Throwable) {
            log.e(ex) { "Failed to restart outgoing video stream after stall" }
        }
    }

    /**
     * Moves from Idle to Capturing, Encoding, Uploading, and then Success or Failure. takePicture
     * sets it back to Idle.
     */
    internal val _takePictureStatus = MutableStateFlow<TakePictureStatus>(TakePictureStatus.Idle)
    val takePictureStatus = _takePictureStatus.asStateFlow()

    // Observe user's permission to capture images
    val isTakePictureFeaturePermitted = observeUserPermissionsUseCase
        .observe()
        .map { permissions -> permissions.containsAll(PermissionGuardedFeature.TakePicture.requiredPermissions) }
        .stateIn(scope, WhileSubscribed(5000), false)

    /**
     * Guards onCallEnded so that its cleanup and reporting run at most once, even though both the
     * state listener and the completion of every hangUp call reach it.
     */
    private val isCallEndProcessed = AtomicBoolean()

    init {
        // Registered before the current participants are read, so joins that arrive during
        // construction also reach participantsManager.
        call.addOnStateChangedListener(callStateListener)
        call.addOnOutgoingAudioStateChangedListener(outgoingAudioListener)
        call.addOnRemoteParticipantsUpdatedListener(remoteParticipantsUpdatedListener)
        call.callLobby?.addOnLobbyParticipantsUpdatedListener(lobbyParticipantsListener)

        // Enable Media Statistics API for outgoing video stall detection.
        outgoingVideoStallMonitor.feature = mediaStatsFeature
        mediaStatsFeature.updateReportIntervalInSeconds(10)
        mediaStatsFeature.addOnReportReceivedListener(outgoingVideoStallMonitor.listener)

        // Populate list of participants with currently present ones.
        call.remoteParticipants.forEach {
            participantsManager.addParticipant(it, it.displayName)
        }
        log.d {
            "Participants: remote ${call.remoteParticipants.size} of total ${call.totalParticipantCount}"
        }

        // distinctUntilChanged runs the check only when the in-call list really changes.
        // hangUp(true) here also records a hang-up action, unlike the listener paths.
        remoteParticipantsState
            .map { it.participantsInCall }
            .distinctUntilChanged()
            .onEach { participants ->
                if (autoLeaveEmptyCall(participants)) {
                    hangUp(true)
                }
            }.launchIn(scope)

        // When the system ends the screen projection, video falls back to the main camera through
        // stopScreenSharing.
        screenShareStreamer.projectionStops
            .onEach { stopScreenSharing() }
            .launchIn(scope)

        // Both collectors watch for the lifecycle reaching DESTROYED. One stops all video and the
        // other stops screen sharing if it is still the active streamer.
        lifecycleOwner.lifecycle.currentStateFlow
            .filter { it == Lifecycle.State.DESTROYED }
            .onEach { stopActiveVideo() }
            .launchIn(scope)

        lifecycleOwner.lifecycle.currentStateFlow
            .filter { it == Lifecycle.State.DESTROYED }
            .onEach { stopScreenSharingOnDestroy() }
            .launchIn(scope)

        // Overlay visibility and auto-leave follow the app config
        scope.launch {
            loadAppConfig()
        }

        // Outgoing video follows the active streamer
        scope.launch {
            observeActiveStreamer()
        }

        // Video starts once someone is in the call and stops when everyone has left
        remoteParticipantsState
            .map { it.hasParticipantsInCall }
            .distinctUntilChanged()
            .onEach { onHasParticipantsInCall(it) }
            .launchIn(scope)

        // Keeps an empty meeting open until participants have joined
        scope.launch {
            // When waitForParticipants is set, auto-leave stays off until someone is in the call,
            // so an empty meeting is not left at once.
            if (waitForParticipants) {
                // Suspends until the first state with someone in the call, and only then reads the
                // auto-leave setting.
                remoteParticipantsState.first { it.hasParticipantsInCall }
            }
            autoLeaveEmptyMeeting = appConfigRepository.getConfig().autoLeaveEmptyMeeting
        }

        // Each event first goes to handleSpokenCommand. Events that are also UI InCallCommands
        // then go to handleCallCommand. flowOn(Main) makes both handlers run on the main
        // dispatcher, while collection is launched in scope.
        inCallCommandManager.inCallCommandEvents
            .onEach(::handleSpokenCommand)
            .filterIsInstance<InCallCommand>()
            .onEach(::handleCallCommand)
            .flowOn(appDispatcher.Main)
            .launchIn(scope)

        // Thermal camera availability follows the frozen state and the feature gates
        val featureGates = observeFeatureGatesUseCase.observe()
        // A ThermalCameraFeature is resolved from Koin each time availability turns true and a
        // thermal camera is attached. Freezing the camera or disabling the gate sets the feature to null.
        combine(isFrozen, featureGates) { isFrozen, gates -> isFrozen to gates }
            .distinctUntilChanged()
            .map { (isFrozen, gates) -> !isFrozen && gates.isThermalCameraEnabled }
            .onEach { isThermalCameraAvailable ->
                if (isThermalCameraAvailable) initThermalCamera() else _thermalCameraFeature.value = null
            }
            .launchIn(scope)
    }

    @OptIn(ExperimentalTime::class)
    internal fun onCallEnded() {
        // compareAndSet lets only the first caller pass. Without it, the hangUp(false) below would
        // complete into onCallEnded again and loop.
        if (!isCallEndProcessed.compareAndSet(false, true)) {
            return
        }
        // The state listener is not removed here; it detaches itself once DISCONNECTED is
        // published.
        call.removeOnOutgoingAudioStateChangedListener(outgoingAudioListener)
        call.removeOnRemoteParticipantsUpdatedListener(remoteParticipantsUpdatedListener)
        call.callLobby?.removeOnLobbyParticipantsUpdatedListener(lobbyParticipantsListener)
        mediaStatsFeature.removeOnReportReceivedListener(outgoingVideoStallMonitor.listener)
        // The SDK end code picks the reason. For codes 400 and 401, and for 403, the subcode
        // decides between two reasons. Any other code, or no end reason at all, gives Other.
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

        // Calls hangUp(false) before notifying the listener, so participants are cleared and the
        // command scope is cancelled without recording a hang-up action.
        this.hangUp(false)
        onCallEndListener?.invoke(callEndReason)


        // Measured in whole seconds from the call's start time to now; a call started 90.7 s ago
        // reports 90.
        val sessionDuration = (Clock.System.now() - call.startTime.toInstant().toKotlinInstant())
            .toLong(DurationUnit.SECONDS)

        // Code and subcode are null when the SDK gave no end reason.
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


    /**
     * Video runs while someone is in the call: it stops when everyone has left and starts when
     * people are in the call and no streamer runs yet.
     */
    private suspend fun onHasParticipantsInCall(hasParticipants: Boolean) {
        // Reads the current streamer and its state once, so a change made during the stop or start
        // does not alter the decision.
        val streamer = activeStreamer.value
        val streamerState = streamer?.state?.value
        log.d { "Has participants in call: $hasParticipants, streamer state: $streamerState" }
        if (!hasParticipants) {
            stopActiveVideo()
            return
        }
        // Start video only if the streamer was in some predefined state
        if (streamerState != null &&
            streamerState != CameraStreamer.State.INIT &&
            streamerState != CameraStreamer.State.READY) return
        // Reached only when no streamer exists or it is still INIT or READY. A streamer in any
        // other state is left as it is.
        log.d { "People are in call, creating renderers, starting video" }
        startMainCameraVideo()
    }

    internal suspend fun stopScreenSharingIfActive() {
        // Compares by identity with the injected screen-share streamer, so it does nothing while
        // another camera is active.
        if (_activeStreamer.value == screenShareStreamer) {
            stopScreenSharing()
        }
    }

    internal suspend fun loadAppConfig() {
        val config = appConfigRepository.getConfig()
        // The overlay is shown unless the config hides it.
        _isOverlayUiVisible.value = !config.hideInCallOverlayUi
        // With waitForParticipants, the launch in init sets this flag later, once someone has
        // joined.
        if (!waitForParticipants) {
            autoLeaveEmptyMeeting = config.autoLeaveEmptyMeeting
        }
    }

    internal suspend fun stopScreenSharingOnDestroy() {
        if (_activeStreamer.value == screenShareStreamer) {
            log.i { "Activity destroyed, stopping screen sharing" }
            stopActiveVideo()
        }
    }

    internal suspend fun initThermalCamera() {
        // The discovery check blocks for up to THERMAL_DISCOVERY_TIMEOUT, so it runs on the IO
        // dispatcher. A new ThermalCameraFeature is fetched from Koin on each positive check.
        if (withContext(appDispatcher.IO) { isThermalCameraAvailable() }) {
            _thermalCameraFeature.value = get<ThermalCameraFeature>()
        }
    }

    /**
     * Whether the thermal camera's discovery finds a camera attached: the first answer of a scan
     * of the integrated interface, or none within [THERMAL_DISCOVERY_TIMEOUT]. Blocks until then.
     */
    internal fun isThermalCameraAvailable(): Boolean {
        // The first callback decides the result. Later complete calls on the same future have no
        // effect, so an error after a find still yields true.
        val found = CompletableFuture<Boolean>()
        val discovery = DiscoveryFactory.getInstance()
        discovery.scan(object : DiscoveryEventListener {
            override fun onCameraFound(identity: Identity) { found.complete(true) }

            override fun onDiscoveryError(communicationInterface: CommunicationInterface, errorCode: ErrorCode) {
                log.w { "No thermal camera: $errorCode" }
                found.complete(false)
            }

            override fun onDiscoveryFinished(communicationInterface: CommunicationInterface) { found.complete(false) }
        }, CommunicationInterface.INTEGRATED)
        return try {
            // Waits at most THERMAL_DISCOVERY_TIMEOUT; a scan with no answer by then counts as no
            // camera.
            found.get(THERMAL_DISCOVERY_TIMEOUT.inWholeMilliseconds, TimeUnit.MILLISECONDS)
        } catch (e: TimeoutException) {
            false
        } finally {
            // The scan is stopped on every exit: found, not found or timed out.
            discovery.stop(CommunicationInterface.INTEGRATED)
        }
    }

    internal suspend fun observeActiveStreamer() {
        // collectLatest cancels a restart still in progress, for example during its delay, when
        // the streamer changes again. Only the newest streamer's stream is then started.
        activeStreamer.collectLatest { streamer ->
            restartVideoStreams(streamer)
        }
    }

    internal suspend fun stopVideoAndCancelScope() {
        // Stops video before cancelling, while the scope's collectors can still react. After the
        // cancel, every flow launched in init stops.
        stopActiveVideo()
        scope.cancel()
    }

    /**
     * Handle camera activation. Ensure the previous camera is properly closed before changing streams.
     *
     * @param streamer the selected streamer.
     */
    internal suspend fun restartVideoStreams(streamer: CameraStreamer?) {
        // Every outgoing stream of the call is stopped, also when the new streamer is null.
        stopCallVideoStreams()

        // A null streamer only stops the streams, which is how stopActiveVideo takes the call's
        // video off.
        if (streamer == null) return

        // Wait for the streams to stop
        delay(STREAM_RESTART_DELAY)

        log.i { "Start video stream ${streamer.stream}" }

        // The start is not awaited. Its result is handled in videoStartCompletion, so this
        // coroutine returns before the SDK finishes.
        val onStartVideo = call.startVideo(context, streamer.stream)

        onStartVideo.whenComplete(videoStartCompletion(streamer))
    }

    /**
     * A failed start is only logged, so _activeStreamer still names a streamer whose stream did
     * not start.
     */
    private fun videoStartCompletion(streamer: CameraStreamer): (Any?, Any?) -> Unit = { _, error ->
        if (error != null) log.e(error as Throwable) { "Failed to start video stream ${streamer.stream}" }
    }

    /**
     * Captures a picture from the active streamer and returns it as a Base64-encoded JPEG string,
     * compressed until it is at most 3,000,000 bytes.
     *
     * Returns `null` if the active streamer does not support [TakePictureCapability]
     * or if capture returns no bitmap.
     */
    internal suspend fun takePictureAsync(): String? {
        // Returns null at once when the active streamer, or none, cannot take pictures.
        val captureStreamer = _activeStreamer.value as? TakePictureCapability ?: return null
        val bitmap = captureStreamer.takePicture() ?: return null

        // Moves to Encoding only when the status is still Capturing, so a status already set to
        // Failure by the chat lookup is kept.
        _takePictureStatus.compareAndSet(TakePictureStatus.Capturing, TakePictureStatus.Encoding)

        return ByteArrayOutputStream().use { stream ->
            var compressionRate = 85  // Lowered in steps of 5 until the image is small enough.

            // Qualities tried are 85, 80 and so on down to 5, at most 17 passes. The loop also
            // ends when the JPEG fits in 3,000,000 bytes or the coroutine is cancelled. After the
            // pass at 5 the rate reaches 0 and the loop stops, whatever the size.
            do {
                log.d { "Compressing bitmap in $compressionRate quality" }
                stream.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressionRate, stream)
                val byteArray = stream.toByteArray()

                compressionRate -= 5
            } while (byteArray.size > 3_000_000 && compressionRate > 0 && currentCoroutineContext().isActive)

            // Encodes the last compressed bytes, which are still in the stream after the loop.
            Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
        }
    }

    /**
     * Takes a picture into the call's chat; its status shows for a second and returns to Idle.
     */
    fun takePicture() {
        // Each call starts an independent job, so two quick calls run two captures that write the
        // same status.
        scope.launch {
            takePictureWithTimeout()
            _takePictureStatus.value = TakePictureStatus.Idle
        }
    }

    internal suspend fun takePictureWithTimeout() {
        // The timeout covers capture, chat lookup and upload together. Only null, meaning timed
        // out, is acted on; any finished run returns Unit.
        val result = withTimeoutOrNull(TAKE_PICTURE_TIMEOUT) {
            takePictureOnce()
        }
        if (result == null) {
            log.w { "Take picture timed out after $TAKE_PICTURE_TIMEOUT" }
            _takePictureStatus.value = TakePictureStatus.Failure
        }
        // Keeps the final status visible for a second before takePicture resets it to Idle.
        delay(1.toDuration(DurationUnit.SECONDS))
    }

    private suspend fun takePictureOnce() = kotlinx.coroutines.coroutineScope {
        val status = _takePictureStatus
        log.debug { "Taking a picture" }
        status.value = TakePictureStatus.Capturing
        // Capture runs in parallel with the chat lookup. coroutineScope still waits for it when
        // the lookup fails.
        val pictureBackgroundJob = async {
            takePictureAsync()
        }

        // The chat is looked up only when none is cached. On failure the status becomes Failure
        // and chat stays null.
        if (chat == null) {
            getCallChatUseCase.execute(this@InCall).mapBoth({
                chat = it
            }, {
                log.error(it) { "Failed to get chat" }
                status.value = TakePictureStatus.Failure
            })
        }

        // Reads chat into a local so that the upload uses one non-null value.
        when (val chat = chat) {
            null -> Unit // error already logged
            else ->
                pictureBackgroundJob.await()?.let {
                    // A null picture, from an unsupported streamer or a missing bitmap, sets
                    // Failure through the run branch.
                    log.debug { "Picture taken, uploading ${it.length} bytes" }
                    status.value = TakePictureStatus.Uploading
                    chatRepository.sendImageToChat(chat.id, it).mapBoth({
                        log.debug { "Image sent to chat" }
                        status.value = TakePictureStatus.Success
                    }, { error ->
                        log.error(error as? Throwable) { "Failed to send image to chat" }
                        status.value = TakePictureStatus.Failure
                    })
                } ?: run { status.value = TakePictureStatus.Failure }
        }
    }

    // Admit the participant from the lobby and add them to the call
    fun admitParticipant(participant: RemoteParticipant) {
        // The lobby admit is sent to the SDK, and the participant is added locally without waiting
        // for the SDK's update.
        call.callLobby?.admit(listOf(participant.identifier))
        participantsManager.addParticipant(participant, null)
    }

    fun rejectParticipant(participant: RemoteParticipant) {
        call.callLobby?.reject(participant.identifier)
    }

    fun updateRemoteStreamAspectRatio(participant: RemoteParticipant, aspectRatio: Float) {
        // Routes the new aspect ratio through the manager's state update, tied to the given
        // participant.
        participantsManager.updateState(AspectRatioUpdate(participant, aspectRatio))
    }

    /**
     * Mutes or unmutes this device's microphone in the call.
     */
    fun setIsMuted(isMuted: Boolean) {
        trackAction(if (isMuted) TrackableAction.MuteMic else TrackableAction.UnmuteMic)
        // Only asks the SDK; isMuted follows once outgoingAudioListener fires.
        if (isMuted) call.muteOutgoingAudio(context) else call.unmuteOutgoingAudio(context)
    }

    fun setVolume(volume: Percentage) {
        audioCommander.setVolume(volume)
    }

    fun setExpandedCommandsUi(isExpanded: Boolean) {
        _isExpandedCommandsUi.value = isExpanded
    }

    /**
     * The one-argument form always records the freeze action.
     */
    fun setFrozen(isFrozen: Boolean) = setFrozen(isFrozen, true)

    fun setFrozen(isFrozen: Boolean, track: Boolean) {
        // Does nothing when no streamer is active, and then records nothing either.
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
        // The orientation listener runs only while the main camera is active; stopActiveVideo
        // turns it off.
        rotationObserver.orientationEventListener.enable()
        // Assigning before start makes observeActiveStreamer begin restarting the call's video in
        // parallel with the camera start.
        _activeStreamer.value = mainCameraStreamer
        return mainCameraStreamer.start(scope, lifecycleOwner, context)
    }

    suspend fun startScreenSharing(activityResult: ActivityResult) {
        // With nobody in the call, screen sharing is refused and the current video is left
        // running.
        if (!remoteParticipantsState.value.hasParticipantsInCall) {
            log.w { "No participants left in call, not starting screen sharing" }
            return
        }
        trackAction(TrackableAction.ScreenShareOn)
        stopActiveVideo()
        try {
            // The projection is obtained before the streamer is made active, so a failure here
            // leaves the streamer null and falls back.
            screenShareStreamer.obtainProjection(activityResult)
            _activeStreamer.value = screenShareStreamer
            screenShareStreamer.start(scope, lifecycleOwner, context).getOrThrow()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            log.e(ex) { "Could not start screen sharing, going back to the main camera" }
            // Any failure in the projection or the start returns to the main camera.
            startMainCameraVideo()
        }
    }

    /**
     * Streams the thermal camera of [feature] instead of the main camera, or the main camera
     * again; a thermal camera that fails to start gives the main camera back.
     */
    suspend fun setThermalCameraEnabled(enabled: Boolean, feature: ThermalCameraFeature?, owner: LifecycleOwner, context: Context) {
        // Turning thermal off, or having no feature, always goes back to the main camera.
        if (!enabled || feature == null) {
            startMainCameraVideo()
            return
        }
        stopActiveVideo()
        // Set before start, like the other cameras, so the call switches to the thermal stream
        // while it starts. A failed start restores the main camera.
        _activeStreamer.value = feature.thermalCameraStreamer
        if (feature.start(scope, owner, context).isFailure) startMainCameraVideo()
    }

    suspend fun stopActiveVideo() {
        // Clearing first makes observeActiveStreamer stop the call's outgoing streams while the
        // cameras shut down.
        _activeStreamer.value = null

        log.d { "Stopping active video" }
        rotationObserver.orientationEventListener.disable()
        // Every streamer is stopped, not only the active one, so any stale camera is closed too.
        mainCameraStreamer.stop()
        screenShareStreamer.stop()
        // ThermalOff is recorded only when the thermal streamer had left INIT, that is when it had
        // been started.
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
        // Each stop blocks on the SDK's future in turn.
        call.outgoingVideoStreams.forEach {
            log.i { "Stop video stream $it" }
            try {
                // A failed stop is logged and the loop moves on to the next stream.
                call.stopVideo(context, it).get()
            } catch (ex: ExecutionException) {
                log.w(ex) { "Failed to stop video stream, call may have already disconnected" }
            }
        }
    }

    suspend fun stopScreenSharing() {
        log.d { "Stopping screen sharing" }
        trackAction(TrackableAction.ScreenShareOff)
        // startMainCameraVideo stops all video again before the main camera is made active.
        stopActiveVideo()
        startMainCameraVideo()
    }

    /**
     * Ends the call and destroys the instance
     */
    fun hangUp(endCall: Boolean) {
        // Local copies let the type checks below smart-cast.
        val call = this.call
        val callType = this.callType

        val isEndingMeetingForAll = callType is CallType.Meeting
            && callType.isOrganizer
            && call is TeamsCall
            /**
             * The organizer ends the meeting for everyone when at most one other
             * participant is in the call.
             */
            && remoteParticipantsState.value.participantsInCall.size <= 1

        log.i { "Hanging up" }
        if (endCall) {
            // A hang-up during connecting is recorded as cancelling the connection for this call
            // type.
            val action = if (callState.value.isConnecting()) {
                TrackableAction.CancelConnectingToCall(callType)
            } else {
                TrackableAction.HangUp
            }
            trackAction(action)
        }

        if (isEndingMeetingForAll) {
            log.d { "Ending meeting for all" }
        }

        // The SDK hang-up is not awaited. When it completes, with or without error, onCallEnded
        // runs its once-only cleanup.
        call.hangUp(
            HangUpOptions()
                .setForEveryone(isEndingMeetingForAll)
        ).whenComplete { _, _ -> onCallEnded() }

        // Discard all participants
        participantsManager.state.value.participantStatesMap.forEach {
            // Every known participant is removed, so the UI and auto-leave see an empty call.
            participantsManager.removeParticipant(it.key)
        }
        // Ends the command streams, so no spoken or UI command acts after hang-up.
        inCallCommandManager.scope.cancel()

        // emit on a MutableStateFlow never suspends, but emit is a suspend function, so it is
        // launched here from this non-suspending method.
        scope.launch {
            _isOverlayUiVisible.emit(false)
        }
    }


    /** The spoken zoom and volume steps, one step of their intervals, and the overlay's hide and show. */
    private suspend fun handleSpokenCommand(command: SpokenCommand) {
        // A zoom step acts only when the active streamer supports zoom. Volume steps use the
        // injected volume interval.
        when (command) {
            is ZoomCommand -> (activeStreamer.value as? ZoomCapability)?.let { camera ->
                val step = zoomInterval.getClosestStep(camera.zoomRatio.value) + command.step
                // The step closest to the current ratio is moved by command.step, then clamped.
                // For example, at step 3 a step of +1 gives 4, and at maxStep it stays at maxStep.
                camera.setZoomRatio(zoomInterval.stepToValue(step.coerceIn(zoomInterval.minStep, zoomInterval.maxStep)))
            }
            VolumeCommand.VOLUME_UP -> audioCommander.increaseVolume(volumeControlInterval)
            VolumeCommand.VOLUME_DOWN -> audioCommander.decreaseVolume(volumeControlInterval)
            // Hiding also collapses the expanded commands, as handleCallCommand does.
            OverlayUiCommand.HIDE_OVERLAY -> handleCallCommand(InCallCommand.HideUi)
            OverlayUiCommand.SHOW_OVERLAY -> _isOverlayUiVisible.value = true
        }
    }

    private suspend fun handleCallCommand(command: InCallCommand) {
        // HangUp only asks for confirmation, and EndCall then ends the call; other commands not
        // listed are ignored.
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
            // Failures other than cancellation are logged, so a failed hang-up does not end the
            // command stream.
            InCallCommand.EndCall -> {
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

    /**
     * TAKE_PICTURE_TIMEOUT bounds a whole picture attempt. STREAM_RESTART_DELAY is the pause
     * between stopping and starting the call's video streams. THERMAL_DISCOVERY_TIMEOUT bounds the
     * blocking thermal scan.
     */
    companion object {
        val log = logging()
        val TAKE_PICTURE_TIMEOUT = 30.seconds
        val STREAM_RESTART_DELAY = 100.milliseconds
        val THERMAL_DISCOVERY_TIMEOUT = 3.seconds
    }
}
