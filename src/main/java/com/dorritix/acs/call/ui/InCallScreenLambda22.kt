/*
 * Supplies the animated-content body that draws remote participants' camera streams inside a
 * BoxWithConstraints scope. On each run it reads a cached reference to the InCall's aspect-ratio
 * updater from the composer's slot table. It passes that reference, with the participants state,
 * to ParticipantCameraStreamView.
 */
package com.dorritix.acs.call.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.azure.android.communication.calling.RemoteParticipant
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.participants.ParticipantCameraStreamView
import com.dorritix.acs.call.ui.participants.ParticipantsManagerState
import kotlin.reflect.KFunction

/**
 * Animated content showing the participant camera streams; the aspect ratio callback
 * is remembered per [InCall] instance.
 */
class InCallScreenLambda22(
    val boxWithConstraintsScope: BoxWithConstraintsScopeImpl,
    val participantsManagerState: ParticipantsManagerState,
    val inCall: InCall
) : Function3<AnimatedVisibilityScope, ComposerImpl, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        composer: ComposerImpl,
        i: Int
    ) {
        val call = this.inCall
        val changedInstance = composer.changedInstance(call)
        var remembered = composer.rememberedValue()
        // The reference is rebuilt only when a different InCall instance arrives or the slot is
        // still empty. Recompositions with the same call therefore keep one stable callback
        // instead of creating a new one each time.
        if (changedInstance || remembered === Composer.Empty) {
            val reference = call::updateRemoteStreamAspectRatio
            composer.updateRememberedValue(reference)
            remembered = reference
        }
        // The cached value is a bound function reference, cast here to a function of participant
        // and ratio. The cast fails at runtime if the slot holds anything else.
        val updateAspectRatio = (remembered as KFunction<*>) as (RemoteParticipant, Float) -> Unit
        ParticipantCameraStreamView(
            this.boxWithConstraintsScope,
            null,
            this.participantsManagerState,
            updateAspectRatio,
            composer,
            0
        )
    }
}
