/*
 * Draws the in-call control overlay: a zoom chooser in the top corner and, at the bottom, a main
 * button row, two collapsible option rows and an expand button. Every button click and every
 * command arriving on the command flow goes through one handler, onCommand. That handler checks
 * feature gates and shows an upgrade toast when access is missing; otherwise it toggles or sets
 * the matching StateController or calls a callback. Each control appears only when its controller
 * or callback is non-null. Hidden controls stay composed: the overlay fades through alpha, and
 * option rows collapse to zero size. D-pad up and down move focus between the controls.
 */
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
import androidx.compose.material.icons.automirrored.outlined.StopScreenShare
import androidx.compose.material.icons.automirrored.outlined.VolumeDown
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.automirrored.outlined.ScreenShare
import androidx.compose.material.icons.outlined.AcUnit
import androidx.compose.material.icons.outlined.Thermostat
import androidx.compose.material.icons.outlined.Tune
import com.dorritix.acs.ObserveAsEvents
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.FreezeCommand
import com.dorritix.acs.call.domain.model.GainModeCommand
import com.dorritix.acs.call.domain.model.HangUp
import com.dorritix.acs.call.domain.model.MuteCommand
import com.dorritix.acs.call.domain.model.OptionsCommand
import com.dorritix.acs.call.domain.model.ScreenShareCommand
import com.dorritix.acs.call.domain.model.TakePicture
import com.dorritix.acs.call.domain.model.ThermalCameraCommand
import com.dorritix.acs.call.domain.model.TorchCommand
import com.dorritix.acs.call.domain.model.VolumeLevelControl
import com.dorritix.acs.call.domain.model.ZoomLevelControl
import com.dorritix.acs.call.ui.utils.toggle
import com.dorritix.acs.theme.LocalColors
import com.dorritix.acs.thermal.util.thermal.GainMode
import com.dorritix.common.Percentage
import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Feature
import com.diamondedge.logging.logging
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import com.dorritix.realcompose.toast.ToastState
import kotlinx.coroutines.flow.Flow

/**
 * Shared logger for the key handling and feature-gate messages in this file.
 */
val log = logging("InCallControls")

/**
 * Height of the spacers above each option row and above the expand button, so collapsing a row
 * also removes its gap.
 */
val VERTICAL_ITEM_SPACING = 12.dp

/**
 * Gap between the upgrade toast and the main button row.
 */
val TOAST_ITEM_SPACING = 16.dp

/**
 * Maps D-pad up and down to previous and next focus moves, so the controls can be walked in order
 * with a remote or key pad.
 */
@Composable
fun Modifier.focusPreviousOrNext(owner: FocusManager): Modifier = then(
    Modifier.onKeyEvent {
        // nativeKeyEvent exposes the Android KeyEvent, so the codes and actions are the
        // android.view.KeyEvent constants.
        val keyCode = it.nativeKeyEvent.keyCode
        // Only actions other than ACTION_DOWN, such as ACTION_UP, move focus, so holding a key
        // moves focus once, not on every repeat.
        if (it.nativeKeyEvent.action != KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                log.d { "KEYCODE_DPAD_UP" }
                owner.moveFocus(FocusDirection.Previous)
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                log.d { "KEYCODE_DPAD_DOWN" }
                owner.moveFocus(FocusDirection.Next)
            }
        }
        // Returning false leaves the event unconsumed, so other key handlers further along still
        // see it.
        false
    }
)

@Composable
fun BoxScope.InCallControls(
    isHangUpEnabled: Boolean,
    muteState: StateController<Boolean>?,
    volumeState: StateController<Percentage>?,
    torchState: StateController<Boolean>?,
    zoomState: StateController<Float>?,
    thermalCameraState: StateController<Boolean>?,
    gainModeState: StateController<GainMode>?,
    optionsState: StateController<Boolean>?,
    freezeState: StateController<Boolean>?,
    zoomInterval: ZoomControlInterval,
    volumeInterval: VolumeControlInterval,
    takePictureStatus: TakePictureStatus,
    onPictureTaking: (() -> Unit)?,
    commandEvents: Flow<CallControlCommand>,
    featureGatesState: FeatureGatesState,
    onHangUp: () -> Unit,
    screenShareState: StateController<Boolean>?,
    onFocused: (FocusRequester) -> Unit,
    isInteractionEnabled: Boolean,
) {
    // Used by focusPreviousOrNext on the zoom button and on the bottom column.
    val focusManager = LocalFocusManager.current
    // onCommand runs from clicks and from the command flow, outside composition, so it reads
    // strings through Resources instead of the composable stringResource.
    val resources = LocalResources.current

    // Remembered so the toast text and visibility written by onCommand survive recompositions and
    // are drawn by PlanRequiredToast below.
    val toastState = remember { ToastState() }

    // A step index becomes a value through the interval. With no controller this does nothing.
    val onZoomStep: (Int?) -> Unit = { step -> if (step != null) zoomState?.set?.invoke(zoomInterval.stepToValue(step)) }
    // For example, a VolumeLevelControl with step 3 sets the volume to
    // volumeInterval.stepToValue(3); a null step is ignored.
    val onVolumeStep: (Int?) -> Unit = { step -> if (step != null) volumeState?.set?.invoke(volumeInterval.stepToValue(step)) }

    // Routes each CallControlCommand, from the buttons and from the command flow alike. A gated
    // command without access shows an upgrade toast. Other commands call the matching callback or
    // toggle the matching state. A null callback or state makes its command do nothing.
    val onCommand: (CallControlCommand) -> Unit = { command ->
            val isFreeze = command is FreezeCommand
            // Only freeze frame and starting a screen share are gated by a feature.
            val feature: Feature.Collaborate? = if (isFreeze) {
                // Freeze is gated for both FREEZE and UNFREEZE.
                Feature.Collaborate.FreezeFrame
            } else if (command == ScreenShareCommand.SHARE_SCREEN) {
                // Only starting a share is gated; STOP_SHARING falls into the ungated branch so a
                // running share can always be ended.
                Feature.Collaborate.ScreenShare
            } else {
                // Lists every command type this handler knows; any other CallControlCommand throws
                // here, before any gate or state is touched.
                if (command != HangUp.INSTANCE && command != TakePicture.INSTANCE && command !is MuteCommand
                    && command !is OptionsCommand && command != ScreenShareCommand.STOP_SHARING
                    && command !is ThermalCameraCommand && command !is TorchCommand
                    && command !is VolumeLevelControl && command !is ZoomLevelControl
                    && command !is GainModeCommand
                ) {
                    // Reached only by a command type not listed in the condition above.
                    throw NoWhenBranchMatchedException()
                }
                // No feature means no gate, so the command is granted below.
                null
            }

            val access: FeatureAccess = if (feature == null) {
                // Ungated commands skip the gate map entirely.
                FeatureAccess.Granted
            } else {
                // A feature missing from the gate map counts as locked: for example, freeze with
                // no FreezeFrame entry becomes RequiresUpgrade(Unknown) and shows the toast
                // instead of freezing.
                featureGatesState.gates[feature]
                    ?: FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Unknown)
            }

            if (access is FeatureAccess.RequiresUpgrade) {
                // access.to is the plan the gate demands; it also picks the plan name below.
                log.d { "$command requires ${access.to} plan" }
                // Plan name by the ordinal of the required plan.
                val planName = when (access.to.ordinal) {
                    // Ordinals 0, 1 and 2 map to the three plan-name strings; any other ordinal
                    // throws.
                    0 -> R.string.plan_name_ari_pro
                    1 -> R.string.plan_name_ari_ultra
                    2 -> R.string.plan_name_ari
                    else -> throw NoWhenBranchMatchedException()
                }
                // The plan name is formatted into the subscription-required message.
                val message = resources.getString(
                    R.string.feature_gate_subscription_required_format,
                    resources.getString(planName)
                )
                // Text is set before visible so the toast never shows with the previous message.
                toastState.text = message
                toastState.visible = true
                // Incremented on every gated attempt, so two identical messages in a row still
                // change the toast state.
                toastState.restartKey++
            } else if (command is VolumeLevelControl) {
                // The level commands carry a step index, not a value; the step helpers above turn
                // it into a value.
                onVolumeStep(command.step)
            } else if (command is ZoomLevelControl) {
                onZoomStep(command.step)
            } else if (command == HangUp.INSTANCE) {
                // Hang-up has no state to toggle; it calls the caller's callback directly.
                onHangUp()
            } else if (command == TakePicture.INSTANCE) {
                // With no picture callback this does nothing, but the take-picture button is also
                // not shown then.
                onPictureTaking?.invoke()
            } else if (command is MuteCommand) {
                // The mute, options, thermal, torch, freeze and screen-share branches toggle their
                // state; the command value itself is not read.
                muteState?.toggle()
            } else if (command is OptionsCommand) {
                optionsState?.toggle()
            } else if (command is ThermalCameraCommand) {
                thermalCameraState?.toggle()
            } else if (command is TorchCommand) {
                torchState?.toggle()
            } else if (isFreeze) {
                // isFreeze is reused from the gate check, which already tested the command type.
                freezeState?.toggle()
            } else if (command is GainModeCommand) {
                // Gain mode is set to the command's own mode, not toggled.
                gainModeState?.set?.invoke(command.gainMode)
            } else {
                if (command !is ScreenShareCommand) {
                    // Only ScreenShareCommand is left at this point; any other type throws.
                    throw NoWhenBranchMatchedException()
                }
                // Both SHARE_SCREEN, once it has passed the gate, and STOP_SHARING toggle the
                // share state.
                screenShareState?.toggle()
            }
    }

    // The zoom chooser sits apart from the bottom column, in the top-start corner.
    if (zoomState != null) {
        val density = LocalDensity.current
        // estimated size of the status bar: getDimension gives pixels, dividing by density dp
        val offset = (resources.getDimension(R.dimen.libs_status_bar_home_status_margin_top) / density.density).dp
        // Selecting a step goes through onCommand as a ZoomLevelControl, the same path as a zoom
        // command from the flow.
        ChoiceCallControlButton(
            modifier = Modifier
                .padding(offset)
                .align(Alignment.TopStart)
                .visibleOrTransparent(isInteractionEnabled)
                .focusPreviousOrNext(focusManager),
            icon = Icons.Outlined.ZoomIn,
            label = stringResource(R.string.zoom_controls),
            choices = zoomInterval.steps.map { it as Int },
            selected = zoomInterval.getClosestStep(zoomState.value),
            onSelected = { step -> onCommand(ZoomLevelControl(step)) },
            tag = "zoom",
            choiceLabel = { it.toString() },
            onFocused = onFocused,
            isInteractionEnabled = isInteractionEnabled,
        )
    }
    // The whole column only fades. Its buttons also receive isInteractionEnabled.
    Column(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 24.dp)
            .visibleOrTransparent(isInteractionEnabled)
            .focusPreviousOrNext(focusManager),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shows the upgrade message that onCommand writes into toastState.
        PlanRequiredToast(state = toastState)
        Spacer(Modifier.height(TOAST_ITEM_SPACING))
        // Main row; each button is shown only when its controller or callback is present.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The hang-up button uses the error colors from the theme.
            if (isHangUpEnabled) {
                // Sends HangUp through onCommand, so the flow and the button share one path.
                CallControlButton(
                    icon = Icons.Outlined.PhoneDisabled,
                    label = stringResource(R.string.hang_up),
                    onClick = { onCommand(HangUp.INSTANCE) },
                    tag = "hangUp",
                    containerColor = LocalColors.current.errorContainer,
                    contentColor = LocalColors.current.error,
                    onFocused = onFocused,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            // Icon, label and command all follow the current mute value: while muted the button
            // offers unmute.
            if (muteState != null) {
                CallControlButton(
                    icon = if (muteState.value) Icons.Outlined.MicOff else Icons.Outlined.Mic,
                    label = stringResource(if (muteState.value) R.string.unmute else R.string.mute),
                    onClick = { onCommand(if (muteState.value) MuteCommand.UNMUTE else MuteCommand.MUTE) },
                    tag = "toggleMute",
                    onFocused = onFocused,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            // The button is enabled only while the status is Idle, so a second capture can't start
            // while one is in progress.
            if (onPictureTaking != null) {
                CallControlButton(
                    icon = null,
                    label = stringResource(R.string.take_picture),
                    onClick = { onCommand(TakePicture.INSTANCE) },
                    tag = "takePicture",
                    enabled = takePictureStatus == TakePictureStatus.Idle,
                    content = { color -> TakePictureStatusIndicator(takePictureStatus, color) },
                    onFocused = onFocused,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            // The thermal button keeps one icon; only its label and command follow the current
            // state.
            if (thermalCameraState != null) {
                CallControlButton(
                    icon = Icons.Outlined.Thermostat,
                    label = stringResource(if (thermalCameraState.value) R.string.thermal_off else R.string.thermal_on),
                    onClick = { onCommand(if (thermalCameraState.value) ThermalCameraCommand.THERMAL_OFF else ThermalCameraCommand.THERMAL_ON) },
                    tag = "toggleThermal",
                    onFocused = onFocused,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
            // The torch row member is shown only when a torch controller is present.
            if (torchState != null) {
                // Read once, so the icon, label and click command all use the same value from this
                // composition.
                val isOn = torchState.value
                CallControlButton(
                    icon = if (isOn) Icons.Outlined.FlashlightOff else Icons.Outlined.FlashlightOn,
                    label = stringResource(if (isOn) R.string.flashlight_off else R.string.flashlight_on),
                    onClick = { onCommand(if (isOn) TorchCommand.FLASHLIGHT_OFF else TorchCommand.FLASHLIGHT_ON) },
                    tag = "toggleTorch",
                    onFocused = onFocused,
                    isInteractionEnabled = isInteractionEnabled,
                )
            }
        }
        // With no options controller the option rows stay collapsed for good.
        val showOptions = optionsState != null && optionsState.value
        // Freeze and screen share share a row; a locked feature is drawn dimmed.
        if (freezeState != null || screenShareState != null) {
            // Both option rows take showOptions, so they expand and collapse together.
            ExpandableOptionRow(visible = showOptions) {
                // Freeze is enabled only when its gate is Granted; a missing gate entry leaves it
                // disabled.
                if (freezeState != null) {
                    // The label and command flip between freeze and unfreeze with the current
                    // state.
                    CallControlButton(
                        icon = Icons.Outlined.AcUnit,
                        label = stringResource(if (freezeState.value) R.string.unfreeze else R.string.freeze_frame),
                        onClick = { onCommand(if (freezeState.value) FreezeCommand.UNFREEZE else FreezeCommand.FREEZE) },
                        tag = "freezeFrame",
                        enabled = featureGatesState.gates[Feature.Collaborate.FreezeFrame] == FeatureAccess.Granted,
                        onFocused = onFocused,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
                // Screen share stays enabled while sharing, so a share can be stopped even when
                // the feature is locked.
                if (screenShareState != null) {
                    // The icon, label and command all flip between share and stop with the current
                    // state.
                    CallControlButton(
                        icon = if (screenShareState.value) Icons.AutoMirrored.Outlined.StopScreenShare else Icons.AutoMirrored.Outlined.ScreenShare,
                        label = stringResource(if (screenShareState.value) R.string.stop_sharing else R.string.share_screen),
                        onClick = { onCommand(if (screenShareState.value) ScreenShareCommand.STOP_SHARING else ScreenShareCommand.SHARE_SCREEN) },
                        tag = "toggleScreenShare",
                        enabled = screenShareState.value || featureGatesState.gates[Feature.Collaborate.ScreenShare] == FeatureAccess.Granted,
                        onFocused = onFocused,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
            }
        }
        // Volume and gain mode share the second row, expanding with the first.
        if (volumeState != null || gainModeState != null) {
            // Second option row, shown only when volume or gain mode is controllable.
            ExpandableOptionRow(visible = showOptions) {
                // The volume chooser is shown only when a volume controller is present.
                if (volumeState != null) {
                    // The icon switches at the midpoint: a volume of 50 shows VolumeDown and 51
                    // shows VolumeUp. Each interval step must be an Int, or the cast in choices
                    // throws.
                    ChoiceCallControlButton(
                        icon = if (volumeState.value.value <= 50f) Icons.AutoMirrored.Outlined.VolumeDown else Icons.AutoMirrored.Outlined.VolumeUp,
                        label = stringResource(R.string.volume_controls),
                        choices = volumeInterval.steps.map { it as Int },
                        selected = volumeInterval.getClosestStep(volumeState.value),
                        onSelected = { step -> onCommand(VolumeLevelControl(step)) },
                        tag = "volume",
                        choiceLabel = { it.toString() },
                        onFocused = onFocused,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
                // The gain-mode chooser is shown only when a gain-mode controller is present.
                if (gainModeState != null) {
                    // Choices are the GainModeCommand entries themselves, so a selection goes
                    // straight to onCommand. first throws if no entry carries the current gain
                    // mode; labels are upper-cased in the current locale.
                    ChoiceCallControlButton(
                        icon = Icons.Outlined.Tune,
                        label = stringResource(R.string.gain_mode),
                        choices = GainModeCommand.entries,
                        selected = GainModeCommand.entries.first { it.gainMode == gainModeState.value },
                        onSelected = { onCommand(it) },
                        tag = "gainMode",
                        choiceLabel = { stringResource(it.resId).toUpperCase(Locale.current) },
                        onFocused = onFocused,
                        isInteractionEnabled = isInteractionEnabled,
                    )
                }
            }
        }
        // The expand button exists only with an options controller.
        if (optionsState != null) {
            // Separates the expand button from the option rows.
            Spacer(Modifier.height(VERTICAL_ITEM_SPACING))
            // The button sends HIDE_OPTIONS or SHOW_OPTIONS through onCommand, which toggles
            // optionsState and so expands or collapses both rows.
            ShowOptionsCallControlButton(
                showOptions = showOptions,
                onClick = { onCommand(if (optionsState.value) OptionsCommand.HIDE_OPTIONS else OptionsCommand.SHOW_OPTIONS) },
                onInteracted = onFocused,
                isInteractionEnabled = isInteractionEnabled,
            )
        }
    }
    // Commands arriving on commandEvents use the same onCommand as the buttons, including the gate
    // check and toast.
    CallControlCommandEffect(
        flow = commandEvents,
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
    // The spacer gap collapses with the row, so a hidden row leaves no extra gap.
    Spacer(
        Modifier
            .clipToBounds()
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // The child is measured on both paths, but only a visible child reports its size
                // and is placed.
                if (visible) {
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                } else {
                    // A zero size with nothing placed; clipToBounds, ahead of this modifier, clips
                    // to that empty box, so nothing draws.
                    layout(0, 0) {}
                }
            }
            .height(VERTICAL_ITEM_SPACING)
    )
    // The row uses the same collapse as the spacer.
    Row(
        Modifier
            .clipToBounds()
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // While visible, the row keeps its measured size and is placed at the origin.
                if (visible) {
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                } else {
                    // A zero size with nothing placed; clipToBounds, ahead of this modifier, clips
                    // to that empty box, so nothing draws.
                    layout(0, 0) {}
                }
            }
            .focusProperties { canFocus = visible },
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

/**
 * Fades the content through its graphics layer only; size and layout stay, so hiding doesn't shift
 * nearby content.
 */
@Composable
fun Modifier.visibleOrTransparent(
    visible: Boolean
) : Modifier {
    // Animates toward 1 when visible and 0 when hidden, with the default animation spec, on each
    // change of visible.
    val alpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0f
    )
    // Alpha is set inside the layer block, so animation frames update the layer without
    // recomposing the content.
    return graphicsLayer {
        this.alpha = alpha
    }
}

/**
 * The expand button shows ExpandMore while the options are open and ExpandLess while they are
 * closed.
 */
@Composable
fun ShowOptionsCallControlButton(
    showOptions: Boolean,
    onClick: () -> Unit,
    onInteracted: (FocusRequester) -> Unit,
    isInteractionEnabled: Boolean,
) {
    // The label follows showOptions, offering hide while the options are open.
    val label = stringResource(if (showOptions) R.string.hide_options else R.string.show_options)
    CallControlButton(
        icon = if (showOptions) Icons.Outlined.ExpandMore else Icons.Outlined.ExpandLess,
        label = label,
        onClick = onClick,
        tag = "showOptions",
        onFocused = onInteracted,
        isInteractionEnabled = isInteractionEnabled,
    )
}

/**
 * Feeds each command from the flow into onCommand.
 */
@Composable
fun CallControlCommandEffect(
    flow: Flow<CallControlCommand>,
    onCommand: (CallControlCommand) -> Unit,
) {
    // onCommand is a new lambda on each recomposition; this makes the events call the latest one
    // instead of the first one captured.
    val currentOnCommand by rememberUpdatedState(newValue = onCommand)
    ObserveAsEvents(flow, null) { command ->
        currentOnCommand(command)
    }
}
