/*
 * Adapts flow emissions to one of several behaviours chosen by classId. The subject and target
 * fields hold the state or collaborators for that behaviour, and each branch casts them to the
 * type it needs. Id 0 turns subscriber counts into a single START command through the Int overload
 * of emit. Ids 1 to 4 react to UI interactions or positions by updating focus state, offset
 * animations or ripple effects, and id 5 forwards an enabled flag. Every other id runs an action
 * and then passes the value on. If the id does not match the supplied objects, the first emission
 * throws a ClassCastException.
 */
package kotlinx.coroutines.flow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.AndroidRippleIndicationInstance
import androidx.compose.material.ripple.RippleNode
import androidx.compose.material.ripple.createAndAttachRippleContainerIfNeeded
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.node.invalidateDraw

import com.diamondedge.logging.KmLogging
import com.google.android.gms.tasks.zzw
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.system.clock.domain.ClockSkewState
import com.dorritix.acs.system.clock.presentation.ClockSkewUiState
import com.dorritix.acs.system.clock.presentation.ClockSkewViewModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.toJavaInstant

/**
 * Flow collector shared by several call sites; [classId] selects the behaviour and
 * decides what [subject] and [target] hold.
 */
class StartedLazilyCommandCollector(
    val classId: Int,
    val subject: Any?,
    val target: Any?
) : FlowCollector<Any?> {

    /**
     * The argument order differs from the primary constructor: the collector becomes target, so
     * for id 0 the shared flag sits in subject and the downstream collector in target.
     */
    constructor(collector: FlowCollector<*>, subject: Any?, classId: Int) : this(classId, subject, collector)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (classId) {
            // Routes subscriber counts to the Int overload; a value that is not a Number throws
            // ClassCastException.
            0 -> emit((value as Number).toInt())
            1 -> {
                // Tracks active focus interactions and publishes whether any is left
                val interaction = value as Interaction
                // The caller owns this list and it is changed in place, so its contents carry over
                // from one emission to the next.
                val focusInteractions = subject as ArrayList<Interaction>
                if (interaction is FocusInteraction.Focus) {
                    focusInteractions.add(interaction)
                } else if (interaction is FocusInteraction.Unfocus) {
                    // Removes the Focus that this Unfocus ends, and an Unfocus without a tracked
                    // Focus changes nothing. Any other interaction leaves the list as it is, but
                    // the state below is still rewritten.
                    focusInteractions.remove(interaction.focus)
                }
                (target as MutableState<Boolean>).value = focusInteractions.isNotEmpty()
            }
            2 -> {
                val offset = value as Offset
                val animatable = subject as Animatable<Offset, AnimationVector2D>
                // Animate vertical moves between known positions, jump otherwise
                if (animatable.value.isSpecified && offset.isSpecified && animatable.value.y != offset.y) {
                    (target as CoroutineScope).launch { animatable.animateTo(offset) }
                } else {
                    animatable.snapTo(offset)
                }
            }
            3 -> {
                val interaction = value as Interaction
                val instance = subject as AndroidRippleIndicationInstance
                when (interaction) {
                    is PressInteraction.Press -> {
                        // The container is created on the first press and cached on the instance,
                        // so later presses reuse it.
                        var rippleContainer = instance.rippleContainer
                        if (rippleContainer == null) {
                            rippleContainer = createAndAttachRippleContainerIfNeeded(instance.view)
                            instance.rippleContainer = rippleContainer
                        }
                        val rippleHostView = rippleContainer.getRippleHostView(instance)
                        rippleHostView.addRipple(
                            interaction,
                            instance.bounded,
                            instance.rippleSize,
                            instance.rippleRadius,
                            instance.color.value,
                            instance.rippleAlpha.value.pressedAlpha,
                            instance.onInvalidateRipple
                        )
                        // Stored so that a later Release or Cancel can remove this ripple; if
                        // nothing was stored, those calls do nothing.
                        instance.rippleHostView = rippleHostView
                    }
                    is PressInteraction.Release -> instance.rippleHostView?.removeRipple()
                    is PressInteraction.Cancel -> instance.rippleHostView?.removeRipple()
                    else -> {
                        val scope = target as CoroutineScope
                        instance.stateLayer.handleInteraction(interaction, scope)
                    }
                }
            }
            4 -> {
                val interaction = value as Interaction
                val node = subject as RippleNode
                if (interaction is PressInteraction) {
                    // Presses wait until the node has been measured
                    if (node.hasValidSize) {
                        node.handlePressInteraction(interaction)
                    } else {
                        // Queued presses are not replayed here; this branch only stores them.
                        node.pendingInteractions.add(interaction)
                    }
                } else {
                    val scope = target as CoroutineScope
                    var stateLayer = node.stateLayer
                    if (stateLayer == null) {
                        // The state layer is built lazily, on the first non-press interaction,
                        // from the node's rippleAlpha and bounded. invalidateDraw then asks for a
                        // redraw so that the new layer gets drawn.
                        stateLayer = zzw(node.rippleAlpha, node.bounded)
                        node.invalidateDraw()
                        node.stateLayer = stateLayer
                    }
                    stateLayer.handleInteraction(interaction, scope)
                }
            }
            5 -> {
                // Registers the take-picture voice command while enabled: the body stands in
                // TakePictureGlobalCommand.setEnabled.
                (subject as TakePictureGlobalCommand).setEnabled(value as Boolean, (target as MutableState<(() -> Unit)?>).value)
            }
            // Id 6, the clock-skew screen state, stands in ClockSkewViewModel.state.
            else -> {
                // onEach: run the action, then pass the value downstream
                val collector = target as FlowCollector<Any?>
                // The action finishes before the value goes downstream; if it throws, the value is
                // not emitted.
                val action = subject as suspend (Any?) -> Unit
                action(value)
                collector.emit(value)
            }
        }
    }

    /**
     * Example: counts 0, 1, 2, 0, 1 emit START once, at the first 1. Zero or negative counts are
     * ignored, and no other command follows.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun emit(count: Int) {
        // Emit START once, on the first positive subscriber count
        if (count > 0) {
            // The flag persists across emissions within one collection, which keeps START from
            // repeating.
            val started = subject as Ref.BooleanRef
            if (!started.element) {
                started.element = true
                val collector = target as FlowCollector<SharingCommand>
                collector.emit(SharingCommand.START)
            }
        }
    }
}
