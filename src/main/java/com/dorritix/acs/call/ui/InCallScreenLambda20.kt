/*
 * Draws the in-call box content: two captured content lambdas first, then the connecting screen if
 * the call state is connecting, or else the optional waiting text and the call controls. Compose
 * calls invoke with the box scope, the composer and change flags, and the flags decide whether the
 * body runs or the group is skipped. In the controls path, a nullable MutableState is remembered
 * and replaced whenever the controls callback, the video flag or any of seven controllers changes.
 * A LaunchedEffect keyed on the participants flag and a remembered show-participants callback both
 * read that state. That callback is then passed to InCallControls.
 */
package com.dorritix.acs.call.ui

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.padding_3ABfNKs
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import com.azure.android.communication.calling.CallState
import com.dorritix.acs.R
import com.dorritix.acs.RoutesGroupsLambda0
import com.dorritix.acs.addon.AddonConnection3
import com.dorritix.acs.call.domain.model.FeatureGatesState
import com.dorritix.acs.call.ui.callscreenstate.CallType
import com.dorritix.acs.call.ui.callscreenstate.TakePictureStatus
import com.dorritix.acs.call.ui.components.InCallControls
import com.dorritix.acs.call.ui.utils.StateController
import com.dorritix.acs.call.ui.utils.callcontrolinterval.VolumeControlInterval
import com.dorritix.acs.call.ui.utils.callcontrolinterval.ZoomControlInterval

import io.ktor.util.TeamsText_DxMntbM
import io.sentry.util.FileUtils

import kotlin.text.isConnecting
import kotlin.text.sp

import kotlinx.coroutines.flow.Flow

/**
 * Content of the in-call BoxWithConstraints: the connecting screen while the call is connecting,
 * otherwise the optional waiting text and the call controls.
 */
@Suppress("UNCHECKED_CAST")
class InCallScreenLambda20(
    val firstContent: ComposableLambdaImpl,
    val secondContent: ComposableLambdaImpl,
    val callState: CallState,
    val displayName: String,
    val callType: CallType,
    val onEndCall: Function0<Unit>,
    val showWaiting: Boolean,
    val controlsCallback: Function0<Unit>,
    val showVideo: Boolean,
    val micController: StateController<*>,
    val cameraController: StateController<*>,
    val speakerController: StateController<*>,
    val chatController: StateController<*>,
    val raiseHandController: StateController<*>,
    val participantsController: StateController<*>,
    val overflowController: StateController<*>,
    val showParticipants: Boolean,
    val primaryController: StateController<*>,
    val zoomInterval: ZoomControlInterval,
    val volumeInterval: VolumeControlInterval,
    val takePictureStatus: TakePictureStatus,
    val events: Flow<*>,
    val featureGates: FeatureGatesState,
    val secondaryController: StateController<*>,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        val boxScope = scope as BoxWithConstraintsScopeImpl
        val composerImpl = composer as ComposerImpl
        var dirty = changed as Int
        // Bits 1 and 2 carry the box scope's change state; if the caller left them at zero, the
        // composer is asked, giving 4 for changed and 2 for unchanged.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composerImpl.changed(boxScope)) 4 else 2
        }
        // Worked case: changed = 0 and an unchanged scope give dirty = 2, and 2 and 0x13 = 2,
        // which is not 18, so the body runs; changed = 16 gives dirty = 18, and with the force bit
        // clear the composer may skip.
        if (composerImpl.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            // Keeps only bits 1 to 3, the box scope's change state, and drops the force bit; the
            // same value goes to both content lambdas and to InCallControls.
            val scopeFlags = dirty and 0xe
            firstContent.invoke(boxScope, composerImpl, scopeFlags)
            secondContent.invoke(boxScope, composerImpl, scopeFlags)
            val connecting = isConnecting(callState)
            val endCall = onEndCall
            val empty = Composer.Empty
            // Each branch opens a replace group with its own key, so slots from the connecting
            // layout are never reused for the controls layout, or the other way round.
            if (connecting) {
                composerImpl.startReplaceGroup(1280919285)
                var noOp = composerImpl.rememberedValue()
                // Composer.Empty marks an unfilled slot, so the no-op answer callback is built
                // once and the same instance is reused on later recompositions.
                if (noOp === empty) {
                    noOp = RoutesGroupsLambda0(25)
                    composerImpl.updateRememberedValue(noOp)
                }
                val onAnswer = noOp as Function0<Unit>
                // Of the captured values, only displayName, callType and onEndCall reach the
                // connecting screen; the other arguments are fixed nulls, zeros and false.
                IncomingOutgoingCallScreen_hbV02Vo(null, displayName, callType, null, 0L, null, false,
                    onAnswer, endCall, composerImpl, 805309824, 0, 481)
                composerImpl.end(false)
            } else {
                composerImpl.startReplaceGroup(1281253093)
                // When the text is hidden, an empty group is still opened and closed, so the slot
                // table keeps the same shape in both cases.
                if (showWaiting) {
                    composerImpl.startReplaceGroup(1281261339)
                    val alignment = Alignment.Center
                    // The text is centred in the box, padded by 96, and tagged so UI tests can
                    // find it by the tag waitingForParticipants.
                    val modifier = padding_3ABfNKs(with(BoxScopeInstance) { Modifier.align(alignment) }, 96.0f)
                        .testTag("waitingForParticipants")
                    TeamsText_DxMntbM(FileUtils.stringResource(R.string.waiting_for_participants, composerImpl),
                        modifier, false, null, 0L, 48.sp, 0L, 0, 0, 0L, 0, composerImpl, 196608, 2012)
                    composerImpl.end(false)
                } else {
                    composerImpl.startReplaceGroup(1281595240)
                    composerImpl.end(false)
                }
                val callback = controlsCallback
                val videoShown = showVideo
                // The remembered state is reset whenever any of the controls changes.
                val invalid = composerImpl.changed(callback) or
                    composerImpl.changed(videoShown) or
                    composerImpl.changed(micController) or
                    composerImpl.changed(cameraController) or
                    composerImpl.changed(speakerController) or
                    composerImpl.changed(chatController) or
                    composerImpl.changed(raiseHandController) or
                    composerImpl.changed(participantsController) or
                    composerImpl.changed(overflowController)
                // If invalid is true, the previous state is dropped and a new one starting at null
                // is stored, even if the slot already held a value.
                var stateValue = composerImpl.rememberedValue()
                if (invalid || stateValue === empty) {
                    stateValue = Updater.`mutableStateOf$default`(null)
                    composerImpl.updateRememberedValue(stateValue)
                }
                val state = stateValue as MutableState<Any?>
                val participantsShown = showParticipants
                // The effect object is rebuilt when the participants flag or the state instance
                // changes, so it always captures the current pair.
                val effectInvalid = composerImpl.changed(participantsShown) or composerImpl.changed(state)
                var effect = composerImpl.rememberedValue()
                if (effectInvalid || effect === empty) {
                    effect = AddonConnection3(participantsShown, state, null)
                    composerImpl.updateRememberedValue(effect)
                }
                // The LaunchedEffect is keyed only on participantsShown, so a new effect object
                // alone does not restart it; a change of the flag does.
                Updater.LaunchedEffect(composerImpl, participantsShown, effect as Function2<Any?, Any?, Any?>)
                val stateChanged = composerImpl.changed(state)
                var onShowParticipants = composerImpl.rememberedValue()
                // The callback depends only on the state instance, so it is rebuilt exactly when
                // the state is replaced.
                if (stateChanged || onShowParticipants === empty) {
                    onShowParticipants = InCallScreenLambda24(state, 0)
                    composerImpl.updateRememberedValue(onShowParticipants)
                }
                // InCallControls receives scopeFlags rather than its own computed flags, so only
                // the box scope's change bits reach it.
                InCallControls(boxScope, videoShown, primaryController, speakerController, cameraController,
                    micController, chatController, raiseHandController, participantsController,
                    overflowController, zoomInterval, volumeInterval, takePictureStatus, callback, events,
                    featureGates, endCall, secondaryController, onShowParticipants as (Any?) -> Unit,
                    participantsShown, composerImpl, scopeFlags)
                composerImpl.end(false)
            }
        } else {
            // When skipping, the output of the previous composition is kept, and none of the
            // remembered values above are read or updated.
            composerImpl.skipToGroupEnd()
        }
        return Unit
    }
}
