/*
 * Bundles what a call-control command handler draws on and exposes it as a function from
 * CallControlCommand to Unit?. The invoke shown returns Unit for every command without reading the
 * command or any field. Calling this object therefore changes no state, shows no toast and runs no
 * callback.
 */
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
 * Seven StateController fields and onTakePicture are nullable, so any of them may be absent. The
 * volume and zoom step callbacks accept null as their argument, and the other six fields are
 * non-null.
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
    /**
     * The command may be any CallControlCommand, and the result is the same for all of them.
     */
    override fun invoke(command: CallControlCommand): Unit? {
        // Its body stands in InCallControls (onCommand).
        // Always returns Unit, never null, despite the nullable return type.
        return Unit
    }
}
