/*
 * Calls InCallControls again with the twenty values captured at construction, plus the composer
 * passed in. The stored flags get their lowest bit set and go through Updater.updateChangedFlags
 * before being passed on. No logic of its own runs: each field is read once per call and handed on
 * as it is.
 */
package com.dorritix.acs.call.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import com.dorritix.acs.call.domain.model.CallControlCommand
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval

import kotlinx.coroutines.flow.Flow

/**
 * Nine StateController fields share one type, so the compiler cannot catch two of them being
 * swapped. Their order here and in the call below must match the parameters of InCallControls, or
 * states reach the wrong controls.
 */
public class InCallControlsKtExternalSyntheticLambda3 public constructor(
    val scope: BoxScope,
    val firstFlag: Boolean,
    val firstState: StateController,
    val secondState: StateController,
    val thirdState: StateController,
    val fourthState: StateController,
    val fifthState: StateController,
    val sixthState: StateController,
    val seventhState: StateController,
    val eighthState: StateController,
    val zoomControlInterval: ZoomControlInterval,
    val volumeControlInterval: VolumeControlInterval,
    val takePictureStatus: TakePictureStatus,
    val firstAction: () -> Unit,
    val flow: Flow<*>,
    val featureGatesState: FeatureGatesState,
    val secondAction: () -> Unit,
    val ninthState: StateController,
    val onCommand: (CallControlCommand) -> Unit,
    val secondFlag: Boolean,
    val changed: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changedFlags: Int): Unit {
        // Arguments follow the field order exactly, with composer and the flags added last.
        return InCallControls(
            this.scope,
            this.firstFlag,
            this.firstState,
            this.secondState,
            this.thirdState,
            this.fourthState,
            this.fifthState,
            this.sixthState,
            this.seventhState,
            this.eighthState,
            this.zoomControlInterval,
            this.volumeControlInterval,
            this.takePictureStatus,
            this.firstAction,
            this.flow,
            this.featureGatesState,
            this.secondAction,
            this.ninthState,
            this.onCommand,
            this.secondFlag,
            composer,
            Updater.updateChangedFlags(this.changed or 1)
        )
    }
}
