package com.dorritix.acs.call.ui.components

import android.view.KeyEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.VolumeUp
import androidx.compose.material.icons.outlined.Cameraswitch
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.FlashlightOff
import androidx.compose.material.icons.outlined.FlashlightOn
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.MicOff
import androidx.compose.material.icons.outlined.PhoneDisabled
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.ZoomIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.realcompose.toast.ToastState
import kotlinx.coroutines.flow.Flow

val log = logging("InCallControls")

val VERTICAL_ITEM_SPACING = 12.dp

val TOAST_ITEM_SPACING = 16.dp

/**
 * This acts on every event except ACTION_DOWN, so one D-pad press moves focus once, on release. Up
 * maps to Previous and down to Next.
 */
@Composable
fun Modifier.focusPreviousOrNext(owner: FocusManager): Modifier = then(
    Modifier.onKeyEvent {
        val keyCode = it.nativeKeyEvent.keyCode
        if (it.nativeKeyEvent.action != KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                log.d { "KEYCODE_DPAD_UP" }
                owner.moveFocus(FocusDirection.Previous)
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                log.d { "KEYCODE_DPAD_DOWN" }
                owner.moveFocus(FocusDirection.Next)
            }
        }
        // Returning false leaves the event unconsumed, so other key handlers still receive it.
        false
    }
)

@Composable
fun BoxScope.InCallControls(
    showHangUp: Boolean,
    toggleMute: StateController<Boolean>?,
    setVolume: StateController<Float>?,
    toggleTorch: StateController<Boolean>?,
    setZoom: StateController<Float>?,
    toggleThermal: StateController<Boolean>?,
    toggleSpeaker: StateController<Boolean>?,
    toggleVideo: StateController<Boolean>?,
    toggleScreenShare: StateController<Boolean>?,
    zoomInterval: ZoomControlInterval,
    volumeInterval: VolumeControlInterval,
    takePictureStatus: TakePictureStatus,
    takePicture: (() -> Unit)?,
    commands: Flow<CallControlCommand>,
    featureGatesState: FeatureGatesState,
    onEndCall: () -> Unit,
    optionsShown: StateController<Boolean>?,
    onInteracted: (String) -> Unit,
    isInteractionEnabled: Boolean,
) {
    val focusManager = LocalFocusManager.current
    val resources = LocalResources.current

    // One remembered toast state is kept across recompositions and shared by both plan-gated
    // commands.
    val planToastState = remember { ToastState() }

    // A step index becomes a value through the interval. With no zoom controller this does
    // nothing.
    val onZoomStep: (Int) -> Unit = { step -> setZoom?.value = zoomInterval.valueForStep(step) }

    val onVolumeStep: (Int) -> Unit = { step -> setVolume?.value = volumeInterval.valueForStep(step) }

    // Handles commands from the buttons and from the command flow alike.
    val onCommand: (CallControlCommand) -> Unit = { command ->
        when (command) {
            CallControlCommand.HangUp -> onEndCall()
            CallControlCommand.TakePicture -> takePicture?.invoke()
            is CallControlCommand.SetMuted -> {
                toggleMute?.value = command.enabled
            }
            is CallControlCommand.SetOptionsShown -> {
                optionsShown?.value = command.enabled
            }
            is CallControlCommand.SetThermal -> {
                toggleThermal?.value = command.enabled
            }
            is CallControlCommand.SetTorch -> {
                toggleTorch?.value = command.enabled
            }
            is CallControlCommand.SetSpeaker -> {
                toggleSpeaker?.value = command.enabled
            }
            is CallControlCommand.SetVideo -> {
                // Commands from the flow skip the buttons' enabled flag, so this check is what
                // blocks video without the plan. The user gets a toast instead.
                if (featureGatesState.hasVideo) {
                    toggleVideo?.value = command.enabled
                } else {
                    planToastState.showToast(resources.getString(R.string.this_feature_is_only_available_on_the_video_plan))
                }
            }
            is CallControlCommand.SetScreenShare -> {
                // Screen share is gated by the same hasVideo flag and uses the same toast as
                // video.
                if (featureGatesState.hasVideo) {
                    toggleScreenShare?.value = command.enabled
                } else {
                    planToastState.showToast(resources.getString(R.string.this_feature_is_only_available_on_the_video_plan))
                }
            }
            is CallControlCommand.SetZoom -> onZoomStep(command.step)
            is CallControlCommand.SetVolume -> onVolumeStep(command.step)
        }
    }

    if (setZoom != null) {
        val density = LocalDensity.current
        // estimated size of the status bar
        val offset =
            resources.getDimension(R.dimen.libs_status_bar_home_status_margin_top).dp.div(
                density.density
            )
        // getDimension returns pixels, and dividing by density gives dp. For example, 60px at
        // density 2.0 gives 30dp of padding.
        ChoiceCallControlButton(
            modifier = Modifier
                .padding(offset)
                .align(Alignment.TopStart)
                .visibleOrTransparent(isInteractionEnabled)
                .focusPreviousOrNext(focusManager),
            icon = Icons.Outlined.ZoomIn,
            label = stringResource(R.string.zoom_controls),
            choices = zoomInterval.steps,
            selectedChoice = zoomInterval.getClosestStep(setZoom.value),
            onClick = { step -> onCommand(CallControlCommand.SetZoom(step)) },
            overlayTag = "zoom",
            onInteracted = onInteracted,
            isInteractionEnabled = isInteractionEnabled,
        )
    }
    // The whole column only fades. Its buttons also receive isInteractionEnabled, which is passed
    // to each of them.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 24.dp)
            .visibleOrTransparent(isInteractionEnabled)
            .focusPreviousOrNext(focusManager),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The plan toast sits above the buttons, separated by TOAST_ITEM_SPACING.
        PlanRequiredToast(state = planToastState)
        Spacer(Modifier.height(TOAST_ITEM_SPACING))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showHangUp) {
                CallControlButton(
                    icon = Icons.Outlined.PhoneDisabled,
                    label = stringResource(R.string.hang_up),
                    onClick = { onCommand(CallControlCommand.HangUp) },
                    overlayTag = "hangUp",
                    containerColor = Color.Red,
                    iconColor = Color.White,
                    onInteracted = onInteracted,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            if (toggleMute != null) {
                CallControlButton(
                    icon = if (toggleMute.value) Icons.Outlined.MicOff else Icons.Outlined.Mic,
                    label = stringResource(if (toggleMute.value) R.string.unmute else R.string.mute),
                    onClick = { onCommand(CallControlCommand.SetMuted(!toggleMute.value)) },
                    overlayTag = "toggleMute",
                    onInteracted = onInteracted,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            if (takePicture != null) {
                CallControlButton(
                    label = stringResource(R.string.take_picture),
                    onClick = { onCommand(CallControlCommand.TakePicture) },
                    overlayTag = "takePicture",
                    icon = {
                        if (takePictureStatus == TakePictureStatus.Idle) {
                            Icon(Icons.Outlined.PhotoCamera, contentDescription = null)
                        } else {
                            CircularProgressIndicator()
                        }
                    },
                    content = null,
                    enabled = takePictureStatus == TakePictureStatus.Idle,
                    showLabel = true,
                    onInteracted = onInteracted,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            if (toggleThermal != null) {
                val isOn = toggleThermal.value
                CallControlButton(
                    icon = Icons.Outlined.Cameraswitch,
                    label = stringResource(if (isOn) R.string.thermal_off else R.string.thermal_on),
                    onClick = { onCommand(CallControlCommand.SetThermal(!toggleThermal.value)) },
                    overlayTag = "toggleThermal",
                    onInteracted = onInteracted,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            if (toggleTorch != null) {
                val isOn = toggleTorch.value
                CallControlButton(
                    icon = if (isOn) Icons.Outlined.FlashlightOff else Icons.Outlined.FlashlightOn,
                    label = if (isOn) stringResource(R.string.flashlight_off) else stringResource(R.string.flashlight_on),
                    onClick = { onCommand(CallControlCommand.SetTorch(!isOn)) },
                    overlayTag = "toggleTorch",
                    onInteracted = onInteracted,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
        }
        // With no optionsShown controller the option rows stay collapsed for good.
        val showOptions = optionsShown != null && optionsShown.value
        // The row and its spacer are composed only if at least one of its controls exists.
        if (setVolume != null || toggleSpeaker != null) {
            ExpandableOptionRow(
                visible = showOptions,
            ) {
                if (setVolume != null) {
                    ChoiceCallControlButton(
                        icon = Icons.AutoMirrored.Outlined.VolumeUp,
                        label = stringResource(R.string.volume),
                        choices = volumeInterval.steps,
                        selectedChoice = volumeInterval.getClosestStep(setVolume.value),
                        onClick = { step -> onCommand(CallControlCommand.SetVolume(step)) },
                        overlayTag = "volume",
                        onInteracted = onInteracted,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
                if (toggleSpeaker != null) {
                    CallControlButton(
                        label = stringResource(if (toggleSpeaker.value) R.string.speaker_off else R.string.speaker_on),
                        onClick = { onCommand(CallControlCommand.SetSpeaker(!toggleSpeaker.value)) },
                        overlayTag = "toggleSpeaker",
                        onInteracted = onInteracted,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
            }
        }
        // Video and screen share share a row and use the same showOptions flag as the volume row,
        // so both rows expand together.
        if (toggleVideo != null || toggleScreenShare != null) {
            ExpandableOptionRow(
                visible = showOptions,
            ) {
                if (toggleVideo != null) {
                    CallControlButton(
                        label = stringResource(if (toggleVideo.value) R.string.video_off else R.string.video_on),
                        onClick = { onCommand(CallControlCommand.SetVideo(!toggleVideo.value)) },
                        overlayTag = "toggleVideo",
                        enabled = featureGatesState.hasVideo,
                        onInteracted = onInteracted,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
                if (toggleScreenShare != null) {
                    CallControlButton(
                        label = stringResource(
                            if (toggleScreenShare.value) R.string.screen_share_off else R.string.screen_share_on
                        ),
                        onClick = { onCommand(CallControlCommand.SetScreenShare(!toggleScreenShare.value)) },
                        overlayTag = "toggleScreenShare",
                        enabled = featureGatesState.hasVideo,
                        onInteracted = onInteracted,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
            }
        }
        // The expand button exists only with an optionsShown controller. Without one, the rows
        // above never become visible.
        if (optionsShown != null) {
            Spacer(Modifier.height(VERTICAL_ITEM_SPACING))
            ShowOptionsCallControlButton(
                showOptions = showOptions,
                onClick = { onCommand(CallControlCommand.SetOptionsShown(!optionsShown.value)) },
                onInteracted = onInteracted,
                isInteractionEnabled = isInteractionEnabled,
            )
        }
    }
    // Flow commands go through the same onCommand as button clicks, so a missing controller and
    // the plan gate apply to both the same way.
    CallControlCommandEffect(
        flow = commands,
        onCommand = onCommand,
    )
}

/**
 * An option row that stays in the composition and takes no space while [visible] is false.
 * The spacer above it collapses the same way, and the row can't take focus while hidden.
 */
@Composable
fun ExpandableOptionRow(
    visible: Boolean,
    content: @Composable RowScope.() -> Unit,
) {
    // Measuring happens even while hidden, so the content stays composed and keeps its state.
    // Reporting 0x0 gives it no space, and clipToBounds sits before layout so nothing is drawn
    // past those 0x0 bounds.
    Spacer(
        Modifier
            .clipToBounds()
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                if (visible) {
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                } else {
                    layout(0, 0) {}
                }
            }
            .height(VERTICAL_ITEM_SPACING)
    )
    // The hidden row is also made unfocusable, because it stays composed and D-pad focus would
    // otherwise land on invisible buttons.
    Row(
        Modifier
            .clipToBounds()
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                if (visible) {
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                } else {
                    layout(0, 0) {}
                }
            }
            .focusProperties { canFocus = visible },
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
fun Modifier.visibleOrTransparent(
    visible: Boolean
) : Modifier {
    // Only alpha changes, so the controls keep their layout space while fading. Alpha 0 by itself
    // does not remove them from layout, focus or input.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f
    )
    // The animated alpha is read inside the layer block, so each animation frame updates the layer
    // rather than recomposing the caller.
    return graphicsLayer {
        this.alpha = alpha
    }
}

@Composable
fun ShowOptionsCallControlButton(
    showOptions: Boolean,
    onClick: () -> Unit,
    onInteracted: (String) -> Unit,
    isInteractionEnabled: Boolean,
) {
    val label = stringResource(if (showOptions) R.string.hide_options else R.string.show_options)
    CallControlButton(
        label = label,
        onClick = onClick,
        overlayTag = "showOptions",
        icon = null,
        content = {
            Icon(
                imageVector = if (showOptions) Icons.Outlined.ExpandMore else Icons.Outlined.ExpandLess,
                contentDescription = label,
            )
        },
        onInteracted = onInteracted,
        isInteractionEnabled = isInteractionEnabled,
    )
}

@Composable
fun CallControlCommandEffect(
    flow: Flow<CallControlCommand>,
    onCommand: (CallControlCommand) -> Unit,
) {
    // rememberUpdatedState lets the handler given to ObserveAsEvents call the onCommand of the
    // latest composition, with its current controllers, intervals and feature gates, even when
    // collection keeps running across recompositions.
    val currentOnCommand by rememberUpdatedState(newValue = onCommand)
    ObserveAsEvents(flow, null) { command ->
        currentOnCommand(command)
    }
}
