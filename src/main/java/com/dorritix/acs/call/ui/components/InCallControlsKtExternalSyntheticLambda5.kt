package com.dorritix.acs.call.ui.components

import android.content.res.Resources

import com.sylera.account.featuregate.domain.model.FeatureAccess
import com.sylera.account.featuregate.domain.model.UpgradePlanRequirement
import com.sylera.account.model.Feature
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.KmLogging
import com.dorritix.acs.R
import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.FeatureGatesState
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
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.realcompose.toast.ToastState

import io.sentry.util.Objects

/**
 * Routes each CallControlCommand. A gated command without access shows an upgrade toast. Other
 * commands call the matching callback or toggle the matching state. A null callback or state makes
 * its command do nothing.
 */
public class InCallControlsKtExternalSyntheticLambda5 public constructor(
    val featureGatesState: FeatureGatesState,
    val toastState: ToastState,
    val resources: Resources,
    val onVolumeStep: (Int?) -> Unit,
    val onZoomStep: (Int?) -> Unit,
    val onHangUp: () -> Unit,
    val onTakePicture: (() -> Unit)?,
    val muteState: StateController?,
    val optionsState: StateController?,
    val thermalCameraState: StateController?,
    val torchState: StateController?,
    val freezeState: StateController?,
    val gainModeState: StateController?,
    val screenShareState: StateController?
) : Function1<CallControlCommand, Unit?> {
    override fun invoke(command: CallControlCommand): Unit? {
        val isFreeze = command is FreezeCommand
        // Only freeze frame and starting a screen share are gated by a feature.
        val feature: Feature.Collaborate? = if (isFreeze) {
            Feature.Collaborate.FreezeFrame
        } else if (command == ScreenShareCommand.SHARE_SCREEN) {
            Feature.Collaborate.ScreenShare
        } else {
            // Lists every ungated command type. Any other type throws here, before access is
            // checked.
            if (command != HangUp && command != TakePicture && command !is MuteCommand
                && command !is OptionsCommand && command != ScreenShareCommand.STOP_SHARING
                && command !is ThermalCameraCommand && command !is TorchCommand
                && command !is VolumeLevelControl && command !is ZoomLevelControl
                && command !is GainModeCommand
            ) {
                throw NoWhenBranchMatchedException()
            }
            null
        }

        val access: FeatureAccess = if (feature == null) {
            FeatureAccess.Granted
        } else {
            // A gated feature missing from gates counts as needing an upgrade to an unknown plan,
            // so it is blocked rather than allowed.
            this.featureGatesState.gates[feature]
                ?: FeatureAccess.RequiresUpgrade(UpgradePlanRequirement.Unknown)
        }

        if (access is FeatureAccess.RequiresUpgrade) {
            val log = log
            if (KmLogging.isLoggingDebug) {
                KmLog.debugApi(log.tagName, "$command requires ${access.to} plan")
            }
            // Plan name by the ordinal of the required plan.
            val planName = when (access.to.ordinal) {
                // Ordinals above 2 throw, so every plan value needs a name here.
                0 -> R.string.plan_name_ari_pro
                1 -> R.string.plan_name_ari_ultra
                2 -> R.string.plan_name_ari
                else -> throw NoWhenBranchMatchedException()
            }
            val message = this.resources.getString(
                R.string.feature_gate_subscription_required_format,
                this.resources.getString(planName)
            )
            this.toastState.text = message
            this.toastState.visible = true
            // Incrementing restartKey changes the toast state even when text and visibility are
            // already the same, so a repeated block still registers.
            this.toastState.restartKey++
        } else if (command is VolumeLevelControl) {
            this.onVolumeStep(command.step)
        } else if (command is ZoomLevelControl) {
            this.onZoomStep(command.step)
        } else if (command == HangUp) {
            this.onHangUp()
        } else if (command == TakePicture) {
            this.onTakePicture?.invoke()
        } else if (command is MuteCommand) {
            this.muteState?.let { Objects.toggle(it) }
        } else if (command is OptionsCommand) {
            this.optionsState?.let { Objects.toggle(it) }
        } else if (command is ThermalCameraCommand) {
            this.thermalCameraState?.let { Objects.toggle(it) }
        } else if (command is TorchCommand) {
            this.torchState?.let { Objects.toggle(it) }
        } else if (isFreeze) {
            this.freezeState?.let { Objects.toggle(it) }
        } else if (command is GainModeCommand) {
            // Gain mode is set to the command's value rather than toggled.
            this.gainModeState?.let { it.set.invoke(command.gainMode) }
        } else {
            // STOP_SHARING is never gated, so it always reaches the screen share toggle.
            if (command !is ScreenShareCommand) {
                throw NoWhenBranchMatchedException()
            }
            this.screenShareState?.let { Objects.toggle(it) }
        }
        // Always returns Unit, never null, despite the nullable return type.
        return Unit
    }
}
