/*
 * Renders the screen for an ongoing call from an InCall and the list of InCallCommands currently
 * available. The stateful InCallScreen collects the call's flows and turns each feature whose
 * command is present into a StateController, or null when it is absent. It then chooses between a
 * blank box while waiting for participants, the LobbyScreen while the call is in the lobby, and
 * the stateless InCallScreen overload that layers video, overlay and InCallControls. Lobby
 * admission prompts, an incoming-call prompt and the hang-up confirmation are stacked on top. The
 * call's isHangUpConfirmationVisible flag is shared by Back, the hang-up button and the dialog,
 * and TakePictureGlobalEffect ties a spoken take-picture command to the screen's lifecycle.
 */
package com.dorritix.acs.call.ui

import android.media.projection.MediaProjectionManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.graphics.ExperimentalAnimationGraphicsApi
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.MeetingRoom
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.azure.android.communication.calling.CallState
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.ObserveAsEvents
import com.dorritix.acs.call.domain.model.Cancel
import com.dorritix.acs.call.domain.model.Confirm
import com.dorritix.acs.call.ui.commands.WearHfPostAnimationRefresher
import com.dorritix.acs.common.MsalAdminConsentRequired
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.azure.android.communication.calling.RendererListener
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dorritix.acs.call.camera.CameraStreamer
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.ui.callscreenstate.isConnecting
import com.dorritix.acs.call.ui.components.CallControlButton
import com.dorritix.acs.call.ui.components.CameraPreview
import com.dorritix.acs.call.ui.components.HangUpConfirmation
import com.dorritix.acs.call.ui.components.InCallControls
import com.dorritix.acs.call.ui.participants.ParticipantCameraStreamView
import com.dorritix.acs.call.ui.participants.ParticipantScreenSharingStreamView
import com.dorritix.acs.common.ui.TeamsText
import com.dorritix.acs.call.camera.DorriTixThermalCameraStreamer
import com.dorritix.acs.call.camera.ScreenShareStreamer
import com.dorritix.acs.call.camera.capability.TorchCapability
import com.dorritix.acs.call.camera.capability.ZoomCapability
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.GainModeCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.InCallCommand
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.OptionsCommand
import com.dorritix.acs.call.domain.model.TakePicture
import com.dorritix.acs.call.domain.model.ThermalCameraCommand
import com.dorritix.acs.call.domain.model.TorchCommand
import com.dorritix.acs.call.domain.model.VolumeLevelControl
import com.dorritix.acs.call.domain.model.ZoomLevelControl
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.acs.common.ui.KeepScreenOn
import com.dorritix.acs.theme.LocalColors
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.common.Percentage
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

private val log = logging()

/**
 * Each feature flag below is true when commands holds a matching command. Command families are
 * matched by type with `is`, so any MuteCommand enables mute. HangUp and TakePicture are matched
 * as their single INSTANCE with contains. The mediaProjectionManager defaults to the Koin-injected
 * one and is only used to build the screen-capture intent.
 */
@Composable
internal fun InCallScreen(
    call: InCall,
    commands: List<InCallCommand>,
    featureGatesState: FeatureGatesState,
    audioVolumeControlInterval: VolumeControlInterval,
    zoomControlInterval: ZoomControlInterval,
    incomingCallUiModel: IncomingCallUiModel? = null,
    onAcceptIncomingCall: (IncomingCallUiModel) -> Unit,
    onDeclineIncomingCall: (IncomingCallUiModel) -> Unit,
    onHangUp: () -> Unit,
    onResume: () -> Unit,
    onPause: () -> Unit,
    onTakePicture: (InCall) -> Unit,
    onConsentRequired: (MsalAdminConsentRequired) -> Unit,
    mediaProjectionManager: MediaProjectionManager = koinInject(),
) {
    // A first request only shows the confirmation; hanging up happens once it is already visible
    // or when no confirmation is needed.
    fun hangUpWithConfirmation(
        isHangUpConfirmationVisible: Boolean,
        call: InCall,
        remoteParticipantsState: ParticipantsManagerState,
        onHangUp: () -> Unit,
    ) {
        // Worked cases: a first press while connected with remote participants sets the flag and
        // returns. The same press while still connecting, or with nobody else in the call, falls
        // through and hangs up at once. A press while the dialog already shows also falls through,
        // so it acts as a confirm.
        if (!isHangUpConfirmationVisible && call.callState.value.isConnecting().not() && remoteParticipantsState.hasParticipantsInCall) {
            call.setIsHangUpConfirmationVisible(true)
        } else {
            // The flag is cleared before onHangUp so the dialog does not stay up once the call
            // ends.
            call.setIsHangUpConfirmationVisible(false)
            onHangUp()
        }
    }

    KeepScreenOn()

    val scope = rememberCoroutineScope()

    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // activeStreamer may be null, and then cameraState is null too. Both are collected with the
    // lifecycle, so they stop updating while the screen is below STARTED.
    val cameraStreamer = call.activeStreamer.collectAsStateWithLifecycle().value
    val cameraState = cameraStreamer?.state?.collectAsStateWithLifecycle()?.value

    val takePictureStatus = call.takePictureStatus.collectAsStateWithLifecycle().value
    val isTakePictureFeaturePermitted = call.isTakePictureFeaturePermitted.collectAsStateWithLifecycle().value
    val isHangUpConfirmationVisible = call.isHangUpConfirmationVisible.collectAsStateWithLifecycle().value
    val isMuteEnabled = commands.any { it is MuteCommand }
    val canHangUp = commands.contains(HangUp.INSTANCE)
    val canTakePicture = commands.contains(TakePicture.INSTANCE)
    val isTorchEnabled = commands.any { it is TorchCommand }
    val isThermalEnabled = commands.any { it is ThermalCameraCommand }
    val isGainModeEnabled = commands.any { it is GainModeCommand }
    val isZoomAvailable = commands.any { it is ZoomLevelControl }
    val isVolumeAvailable = commands.any { it is VolumeLevelControl }
    val areOptionsAvailable = commands.any { it is OptionsCommand }
    val isFreezeEnabled = commands.any { it is FreezeCommand }

    // Permission is checked when the lambda runs, not here, so with TakePicture in the commands
    // but the feature not permitted the callback exists and asks for consent; without TakePicture
    // it is null. A capture starts only from Idle.
    val takePicture: (() -> Unit)? = remember(isTakePictureFeaturePermitted, call, onTakePicture, onConsentRequired) {
        {
            if (!isTakePictureFeaturePermitted) {
                onConsentRequired(MsalAdminConsentRequired(PermissionGuardedFeature.TakePicture))
            } else if (call.takePictureStatus.value != TakePictureStatus.Idle) {
                log.d { "Take picture is already in progress" }
            } else {
                onTakePicture(call)
            }
        }
    }.takeIf { canTakePicture }

    // When TakePicture is not among the commands, takePicture is null, and the effect gets null
    // and leaves the spoken command disabled.
    TakePictureGlobalEffect(
        call = call,
        onTakePicture = takePicture
    )

    // Unlike the flows above, this one is collected with collectAsState, so it keeps updating
    // while composed whatever the lifecycle state.
    val participantsState = call.remoteParticipantsState.collectAsState().value

    // Back is always intercepted here; without HangUp in the commands it does nothing, and while
    // the confirmation shows it only closes it.
    BackHandler {
        if (!canHangUp) {
            log.d { "Ignoring Back navigation, our camera is not ready to handle it correctly" }
        } else if (isHangUpConfirmationVisible) {
            call.setIsHangUpConfirmationVisible(false)
        } else {
            // The visible case was handled in the branch above, so false is passed here. This path
            // either opens the dialog or hangs up directly.
            hangUpWithConfirmation(false, call, participantsState, onHangUp)
        }
    }

    // The system capture activity's result is handed to startScreenSharing in the screen's
    // coroutine scope whatever its result code.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        scope.launch { call.startScreenSharing(result) }
    }

    val currentStreamer = cameraStreamer
    val hasParticipantsInCall = participantsState.hasParticipantsInCall
    val participantsInLobby = participantsState.participantsInLobby

    // The screen-sharing control exists only while remote participants are in the call. Its
    // on-state is whether the active streamer is a ScreenShareStreamer. Turning it on launches the
    // system screen-capture consent through the launcher above, and turning it off stops sharing
    // in a coroutine. Keying remember on isScreenSharing builds a new controller whenever the
    // streamer type changes.
    val isScreenSharingState = if (hasParticipantsInCall) {
        val isScreenSharing = currentStreamer is ScreenShareStreamer
        val onScreenSharingChange: (Boolean) -> Unit = remember(scope, launcher, mediaProjectionManager, call) {
            { enabled ->
                if (enabled) {
                    launcher.launch(mediaProjectionManager.createScreenCaptureIntent())
                } else {
                    scope.launch { call.stopScreenSharing() }
                }
            }
        }
        remember(isScreenSharing, onScreenSharingChange) { StateController(onScreenSharingChange, isScreenSharing) }
    } else {
        null
    }

    // Each control below is null when its command is missing, and InCallControls receives it that
    // way.
    val isMutedState = if (isMuteEnabled) {
        StateController.from(call.isMuted, call::setIsMuted)
    } else {
        null
    }

    val volumeState = if (isVolumeAvailable) {
        StateController.from(call.audioVolume, call::setVolume)
    } else {
        null
    }

    // Torch and zoom need both the command and a streamer with the matching capability. For
    // example, a ZoomLevelControl command with a streamer that is not a ZoomCapability gives null.
    // The smart cast on the local currentStreamer lets its capability members be read and passed
    // as setters.
    val isTorchEnabledState = if (currentStreamer is TorchCapability && isTorchEnabled) {
        StateController.from(currentStreamer.isTorchOn, currentStreamer::setTorch)
    } else {
        null
    }

    val zoomRatio = if (currentStreamer is ZoomCapability && isZoomAvailable) {
        StateController.from(currentStreamer.zoomRatio, currentStreamer::setZoomRatio)
    } else {
        null
    }

    val areOptionsEnabledState = if (areOptionsAvailable) {
        StateController.from(call.isExpandedCommandsUi, call::setExpandedCommandsUi)
    } else {
        null
    }

    // Freeze reads its state from the streamer's isFrozen but writes through call.setFrozen, not
    // through the streamer.
    val isFreezeState = if (currentStreamer != null && isFreezeEnabled) {
        StateController.from(currentStreamer.isFrozen) { call.setFrozen(it) }
    } else {
        null
    }

    val thermalCameraFeature = call.thermalCameraFeature.collectAsStateWithLifecycle().value

    val isThermalCameraEnabledState = if (isThermalEnabled) {
        val isThermalCameraOn = currentStreamer is DorriTixThermalCameraStreamer
        // The toggle hands the current thermalCameraFeature, which may be null, plus the lifecycle
        // owner and context to the call. All are remember keys, so a change rebuilds the lambda
        // with the new values.
        val onThermalCameraChange: (Boolean) -> Unit =
            remember(scope, thermalCameraFeature, lifecycleOwner, context, call) {
                { enabled ->
                    scope.launch {
                        call.setThermalCameraEnabled(enabled, thermalCameraFeature, lifecycleOwner, context)
                    }
                }
            }
        // Same pattern as screen sharing: the on-state is derived from the active streamer being a
        // DorriTixThermalCameraStreamer, not from the last toggle.
        remember(isThermalCameraOn, onThermalCameraChange) { StateController(onThermalCameraChange, isThermalCameraOn) }
    } else {
        null
    }

    // Gain mode needs a non-null thermal feature and a GainModeCommand, but not
    // ThermalCameraCommand. It reads and writes the feature's own gainMode.
    val thermalCameraGainMode = thermalCameraFeature?.takeIf { isGainModeEnabled }?.let { feature ->
        StateController.from(feature.gainMode, feature::setGainMode)
    }

    // Kept as a State, not a value, so the overlay lambda and the controls read the current value
    // when they compose.
    val isOverlayUiVisible = call.isOverlayUiVisible.collectAsStateWithLifecycle()

    val callState = call.callState.collectAsState().value
    // localCameraView is null when there is no streamer or its preview flow holds null.
    val preview = currentStreamer?.preview
    val localCameraView = preview?.collectAsState()?.value

    // This runs on every recomposition of this composable, not only when the lobby list changes.
    log.d { "Lobby state $participantsInLobby" }

    Box(Modifier.fillMaxSize()) {
        // The waiting check comes first, so a call that waits for participants stays blank even in
        // IN_LOBBY until someone joins. The prompts and dialog after this if/else are drawn in
        // every branch.
        if (call.waitForParticipants && !hasParticipantsInCall) {
            // Waiting for participants to join the call, display nothing
        } else if (callState == CallState.IN_LOBBY) {
            LobbyScreen(
                name = call.callName,
                onHangUp = onHangUp,
            )
        } else {
            // With any command in the list, the whole call layout's semantics are cleared. With an
            // empty list the modifier is left plain. The waiting-for-participants text is driven
            // by !hasParticipantsInCall. The hang-up button passes the current dialog flag to
            // hangUpWithConfirmation, so a second press confirms.
            InCallScreen(
                modifier = if (commands.isEmpty()) Modifier else Modifier.clearAndSetSemantics {},
                callState = callState,
                featureGatesState = featureGatesState,
                callType = call.callType,
                callName = call.callName,
                isMutedState = isMutedState,
                volumeState = volumeState,
                isTorchEnabledState = isTorchEnabledState,
                zoomRatio = zoomRatio,
                isThermalCameraEnabledState = isThermalCameraEnabledState,
                thermalCameraGainMode = thermalCameraGainMode,
                areOptionsEnabledState = areOptionsEnabledState,
                isFreezeState = isFreezeState,
                isScreenSharingState = isScreenSharingState,
                showZoomPercentage = zoomControlInterval,
                showVolumePercentage = audioVolumeControlInterval,
                isHangUpEnabled = canHangUp,
                showFeaturesNotAvailableForOneOnOneCalls = !hasParticipantsInCall,
                areCommandsVisible = isOverlayUiVisible.value,
                onHangUp = {
                    hangUpWithConfirmation(isHangUpConfirmationVisible, call, participantsState, onHangUp)
                },
                onResume = onResume,
                onPause = onPause,
                onPictureTaking = takePicture,
                isTakingPictureState = takePictureStatus,
                commandEvents = call.callControlCommandEvents,
                mainContent = {
                    if (currentStreamer is DorriTixThermalCameraStreamer && cameraState != CameraStreamer.State.STREAMING) {
                        // A thermal streamer shows the initializing view until its state is
                        // STREAMING; a null state also counts as not streaming. Otherwise the
                        // local preview is drawn when there is one.
                        ThermalCameraInitializingView(Modifier.fillMaxSize())
                    } else if (localCameraView != null) {
                        CameraPreview(localCameraView, Modifier.fillMaxSize().testTag("deviceCameraPreview"))
                    }
                    // Drawn after the camera content, so the shared screen is drawn over it.
                    participantsState.screenSharing?.let { sharing ->
                        ParticipantScreenSharingStreamView(Modifier.fillMaxSize(), sharing.sharingParticipant, sharing.stream)
                    }
                },
                overlayContent = {
                    val boxScope = this
                    val sharing = participantsState.screenSharing
                    if (callState == CallState.CONNECTED && (sharing == null || sharing.displayParticipantsCameraStream)) {
                        // The participant's camera view appears only when connected and either
                        // nothing is shared or the share allows camera streams. It fades with the
                        // overlay flag at the top-right corner.
                        AnimatedVisibility(
                            visible = isOverlayUiVisible.value,
                            modifier = Modifier.padding(24.dp).align(Alignment.TopEnd),
                            enter = fadeIn(),
                            exit = fadeOut(),
                        ) {
                            // The shown stream's frame size, once its first frame is drawn, gives the
                            // participant's video its shape.
                            boxScope.ParticipantCameraStreamView(Modifier, participantsState) { shown ->
                                shown?.renderer?.addRendererListener(object : RendererListener {
                                    // The ratio is width divided by height of the rendered frame;
                                    // for example, 1280 by 720 gives about 1.78. A height of 0
                                    // yields Infinity, or NaN when both are 0, as float division,
                                    // not an exception.
                                    override fun onFirstFrameRendered() {
                                        val size = shown.renderer.size
                                        call.updateRemoteStreamAspectRatio(shown.participant, size.width.toFloat() / size.height)
                                    }
                                    // A renderer that fails to start sends no ratio update.
                                    override fun onRendererFailedToStart() {}
                                })
                            }
                        }
                    }
                }
            )
        }
        // One prompt is composed per lobby participant in list order, each later one drawn over
        // the earlier ones. None asks for focus while the hang-up dialog shows.
        participantsInLobby.forEach { participant ->
            IncomingOutgoingCallScreen(
                calleeName = participant.displayName,
                type = CallType.IncomingFromLobby,
                shouldRequestFocus = !isHangUpConfirmationVisible,
                onAccept = { call.admitParticipant(participant) },
                onDecline = { call.rejectParticipant(participant) },
            )
        }
        // Composed after the lobby prompts, so an incoming call's prompt lies above them.
        if (incomingCallUiModel != null) {
            IncomingOutgoingCallScreen(
                calleeName = incomingCallUiModel.callerName,
                type = CallType.Incoming,
                shouldRequestFocus = !isHangUpConfirmationVisible,
                onAccept = { onAcceptIncomingCall(incomingCallUiModel) },
                onDecline = { onDeclineIncomingCall(incomingCallUiModel) },
            )
        }

        // As the last child of the box, the confirmation is drawn over all prompts and the call
        // layout.
        AnimatedVisibility(
            visible = isHangUpConfirmationVisible,
            modifier = Modifier.clearAndSetSemantics {},
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The remembered lambdas hide the dialog before hanging up, matching
            // hangUpWithConfirmation's order. Their content is composed only while the dialog is
            // visible or fading out, so spoken Confirm and Cancel events are collected only then.
            val onConfirm = remember(call, onHangUp) { { call.setIsHangUpConfirmationVisible(false); onHangUp() } }
            val onDismiss = remember(call) { { call.setIsHangUpConfirmationVisible(false) } }
            HangUpConfirmation(onConfirm = onConfirm, onDismiss = onDismiss)
            // A spoken Confirm or Cancel answers the dialog like its buttons.
            ObserveAsEvents(call.confirmationCommandEvents) { command ->
                if (command is Confirm) onConfirm() else if (command is Cancel) onDismiss()
            }
            WearHfPostAnimationRefresher()
        }
    }
}

/**
 * The hang-up button here calls onHangUp directly, with no confirmation step. The name is limited
 * to two lines, and the icon is decorative, with no content description.
 */
@Composable
internal fun LobbyScreen(
    name: String,
    onHangUp: () -> Unit,
) {
    val testTag = "lobbyScreen"

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(48.dp)
            .testTag(testTag),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TeamsText(
                text = name,
                modifier = Modifier.testTag("meetingName"),
                fontSize = 48.sp,
                lineHeight = 48.sp,
                maxLines = 2
            )
            Icon(
                imageVector = Icons.Outlined.MeetingRoom,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 24.dp)
                    .size(96.dp),
                tint = Color(0xFFFFBB00)
            )
            TeamsText(
                text = stringResource(R.string.lobby),
                modifier = Modifier.testTag("title"),
                fontSize = 48.sp
            )
            TeamsText(
                text = stringResource(R.string.we_will_let_people_know),
                modifier = Modifier.testTag("description"),
                fontWeight = FontWeight.Normal,
                fontSize = 32.sp
            )
        }
        CallControlButton(
            icon = Icons.AutoMirrored.Filled.ArrowBack,
            label = stringResource(R.string.hang_up),
            onClick = onHangUp,
            tag = "hangUp",
            modifier = Modifier.align(Alignment.BottomCenter),
            contentColor = LocalColors.current.error,
            containerColor = LocalColors.current.errorContainer,
            focusedColor = LocalColors.current.secondaryContainer
        )
    }
}

/**
 * The spoken command is tied to the screen's lifecycle. The observer re-evaluates on every
 * lifecycle event. For example, ON_PAUSE leaves the state at STARTED and disables it, and
 * ON_RESUME enables it again when a callback exists. On dispose the observer is removed and the
 * command unregistered.
 */
@Composable
internal fun TakePictureGlobalEffect(
    call: InCall,
    onTakePicture: (() -> Unit)?,
    takePictureGlobalCommand: TakePictureGlobalCommand = koinInject(),
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Reading the callback through this State lets the registered action run the newest lambda
    // without re-registering when only the lambda changes.
    val onTakePictureState = rememberUpdatedState(onTakePicture)
    // The spoken command is registered while the screen is resumed and a callback exists.
    val enabled = onTakePicture != null
    // Keyed on enabled, so a callback appearing or disappearing re-runs the effect: the old
    // registration is disposed and a new observer is added.
    DisposableEffect(call, lifecycle, enabled) {
        val observer = LifecycleEventObserver { _, _ ->
            takePictureGlobalCommand.setEnabled(enabled && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                onTakePictureState.value?.invoke()
            }
        }
        // A newly added observer receives the events up to the current state at once, so
        // setEnabled runs right away, not just on the next event.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            takePictureGlobalCommand.unregister()
        }
    }
}

/**
 * Two painters share one animated vector with opposite atEnd values. The one shown is always the
 * one whose atEnd is true, so each flip shows the painter that has just started toward its end.
 * The other painter runs back toward its start out of sight.
 */
@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
internal fun ThermalCameraInitializingView(
    modifier: Modifier,
) {
    Column(
        modifier = modifier.testTag("thermalCameraInitializingLayout"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val animatedVector = AnimatedImageVector.animatedVectorResource(R.drawable.thermal_logo_anim)

        // Not keyed, so it starts as false on each entry into composition and is lost when the
        // view leaves it.
        val playState = remember {
            mutableStateOf(false)
        }
        val frontToBackPainter = rememberAnimatedVectorPainter(
            animatedImageVector = animatedVector,
            atEnd = playState.value
        )
        val backToFrontPainter = rememberAnimatedVectorPainter(
            animatedImageVector = animatedVector,
            atEnd = playState.value.not()
        )

        // Reverses the animation each time it completes so the logo keeps looping
        LaunchedEffect(Unit) {
            // Runs until the effect leaves composition. Each flip waits two animation lengths: a
            // 500 ms animation toggles every 1000 ms.
            while (true) {
                playState.value = !playState.value
                delay(animatedVector.totalDuration * 2L)
            }
        }

        Image(
            painter = if (playState.value) frontToBackPainter else backToFrontPainter,
            contentDescription = null,
            modifier = Modifier
                .padding(bottom = 56.dp)
                .testTag("logo")
        )

        TeamsText(
            text = stringResource(R.string.starting_thermal_camera),
            modifier = Modifier.testTag("text"),
        )
    }
}

/**
 * This overload collects no flows itself. It draws the video and overlay slots, then either the
 * connecting prompt or the waiting text and InCallControls. A null controller is passed through
 * unchanged as an absent control. onResume runs on each resume, and onPause runs on pause or when
 * the screen leaves composition.
 */
@Composable
internal fun InCallScreen(
    modifier: Modifier,
    callState: CallState,
    featureGatesState: FeatureGatesState,
    callType: CallType,
    callName: String,
    isMutedState: StateController<Boolean>?,
    volumeState: StateController<Percentage>?,
    isTorchEnabledState: StateController<Boolean>?,
    zoomRatio: StateController<Float>?,
    isThermalCameraEnabledState: StateController<Boolean>?,
    thermalCameraGainMode: StateController<GainMode>?,
    areOptionsEnabledState: StateController<Boolean>?,
    isFreezeState: StateController<Boolean>?,
    isScreenSharingState: StateController<Boolean>?,
    showZoomPercentage: ZoomControlInterval,
    showVolumePercentage: VolumeControlInterval,
    isHangUpEnabled: Boolean,
    showFeaturesNotAvailableForOneOnOneCalls: Boolean,
    areCommandsVisible: Boolean,
    onHangUp: () -> Unit,
    onResume: () -> Unit,
    onPause: () -> Unit,
    onPictureTaking: (() -> Unit)?,
    isTakingPictureState: TakePictureStatus,
    commandEvents: Flow<CallControlCommand>,
    mainContent: @Composable BoxWithConstraintsScope.() -> Unit,
    overlayContent: @Composable BoxWithConstraintsScope.() -> Unit,
) {
    LifecycleResumeEffect(key1 = null) {
        onResume()
        onPauseOrDispose { onPause() }
    }

    // The caller's modifier comes first, so full size and the in-call background are applied after
    // any semantics it carries. BoxWithConstraints gives both slot lambdas their scope.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(LocalColors.current.inCallBackground)
    ) {
        // Drawn first so the prompts and commands are layered on top of the video.
        mainContent()
        overlayContent()
        // While connecting, neither the controls nor the waiting text are composed. The prompt's
        // accept does nothing.
        if (callState.isConnecting()) {
            // While connecting, the outgoing prompt shows; its decline hangs up.
            IncomingOutgoingCallScreen(calleeName = callName, type = callType, onAccept = {}, onDecline = onHangUp)
        } else {
            // The text is centered over the video with 96 dp padding while no remote participant
            // is in the call.
            if (showFeaturesNotAvailableForOneOnOneCalls) {
                TeamsText(
                    text = stringResource(R.string.waiting_for_participants),
                    modifier = Modifier.align(Alignment.Center).padding(96.dp).testTag("waitingForParticipants"),
                    fontSize = 48.sp,
                )
            }
            // The control focused last, forgotten when the controls change, takes focus again when
            // the controls come back.
            val lastFocused = remember(onPictureTaking, isHangUpEnabled, zoomRatio, isTorchEnabledState, volumeState, isThermalCameraEnabledState, thermalCameraGainMode, areOptionsEnabledState, isFreezeState) {
                mutableStateOf<FocusRequester?>(null)
            }
            // The effect restarts each time the overlay flag changes. Only a change to visible
            // restores focus, and only if a control reported focus since the controls last
            // changed.
            LaunchedEffect(areCommandsVisible) {
                if (areCommandsVisible) lastFocused.value?.requestFocus()
            }
            // The controls fade out and ignore clicks while the overlay is hidden.
            InCallControls(
                isHangUpEnabled = isHangUpEnabled,
                muteState = isMutedState,
                volumeState = volumeState,
                torchState = isTorchEnabledState,
                zoomState = zoomRatio,
                thermalCameraState = isThermalCameraEnabledState,
                gainModeState = thermalCameraGainMode,
                optionsState = areOptionsEnabledState,
                freezeState = isFreezeState,
                zoomInterval = showZoomPercentage,
                volumeInterval = showVolumePercentage,
                takePictureStatus = isTakingPictureState,
                onPictureTaking = onPictureTaking,
                commandEvents = commandEvents,
                featureGatesState = featureGatesState,
                onHangUp = onHangUp,
                screenShareState = isScreenSharingState,
                onFocused = { lastFocused.value = it },
                isInteractionEnabled = areCommandsVisible,
            )
        }
    }
}
