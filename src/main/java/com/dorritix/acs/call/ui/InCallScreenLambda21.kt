/*
 * Re-runs the InCallScreen composable with the twenty-seven screen arguments this object captured,
 * so the Compose runtime can restart just that screen. Every captured value is passed through in
 * order. Only the composer comes from the caller, and the three changed-flag words are rebuilt
 * before the call. The call is positional, so the fields must stay in the same order as
 * InCallScreen's parameters.
 */
package com.dorritix.acs.call.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.azure.android.communication.calling.CallState
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval
import kotlinx.coroutines.flow.Flow

/**
 * Restart callback for [InCallScreen]: recomposes the screen with the captured arguments.
 */
class InCallScreenLambda21(
    val modifier: Modifier,
    val callState: CallState?,
    val featureGatesState: FeatureGatesState,
    val callType: CallType,
    val displayName: String,
    val controller1: StateController,
    val controller2: StateController,
    val controller3: StateController,
    val controller4: StateController,
    val controller5: StateController,
    val controller6: StateController,
    val controller7: StateController,
    val controller8: StateController,
    val controller9: StateController,
    val zoomControlInterval: ZoomControlInterval,
    val volumeControlInterval: VolumeControlInterval,
    val bool1: Boolean,
    val bool2: Boolean,
    val bool3: Boolean,
    val callLocalVideoLambda: () -> Unit,
    val endCallLambda: () -> Unit,
    val pauseCallLambda: () -> Unit,
    val upgradeToTeamsLambda: () -> Unit,
    val takePictureStatus: TakePictureStatus?,
    val coroutineFlow: Flow<*>,
    val declaredEndCallDialog: ComposableLambdaImpl,
    val audioCallDialog: ComposableLambdaImpl,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : Function2<ComposerImpl, Int, Unit> {

    /**
     * The restart runs under the composer passed in here. The changed-flag words come from the
     * captured fields, not from changedArg.
     */
    override fun invoke(composer: ComposerImpl, changedArg: Int) {
        // OR-ing 1 sets the lowest bit of the first flag word, which Compose reads as a forced
        // recomposition. InCallScreen then executes its body even when no argument compares as
        // changed; for example, a captured changed of 0b100 becomes 0b101 before conversion.
        val updateChangedFlags = updateChangedFlags(changed or 1)
        // The second and third words cover later parameters, because each flag word encodes only a
        // fixed slice of the parameter list. They are converted without forcing.
        val updateChangedFlags1 = updateChangedFlags(changed1)
        val updateChangedFlags2 = updateChangedFlags(changed2)
        InCallScreen(
            this.modifier,
            this.callState,
            this.featureGatesState,
            this.callType,
            this.displayName,
            this.controller1,
            this.controller2,
            this.controller3,
            this.controller4,
            this.controller5,
            this.controller6,
            this.controller7,
            this.controller8,
            this.controller9,
            this.zoomControlInterval,
            this.volumeControlInterval,
            this.bool1,
            this.bool2,
            this.bool3,
            this.callLocalVideoLambda,
            this.endCallLambda,
            this.pauseCallLambda,
            this.upgradeToTeamsLambda,
            this.takePictureStatus,
            this.coroutineFlow,
            this.declaredEndCallDialog,
            this.audioCallDialog,
            composer,
            updateChangedFlags,
            updateChangedFlags1,
            updateChangedFlags2
        )
    }
}
