/*
 * Runs one of several small coroutine bodies inside a single SuspendLambda, chosen by the integer
 * classId. The bodies are: wait on a job and then emit a press and release; spring-animate a
 * scroll distance; replace a stored press; show a text context menu after an optional hook; or
 * classify text. The secondary constructors pack each call site's arguments into first, target,
 * second and timeout. invoke calls create for a fresh instance and then runs its invokeSuspend.
 * invokeSuspend is a resumable state machine: before each suspend call it stores the next label
 * and any value it needs later, returns COROUTINE_SUSPENDED if the call suspends, and on resume
 * jumps to the step after that call.
 */
package com.dorritix.networking

import android.view.textclassifier.TextClassifier
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode
import androidx.compose.foundation.text.contextmenu.modifier.TextContextMenuGestureNode.ClickTextContextMenuDataProvider
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProvider
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.`TextFieldSelectionManager$cut$1`
import androidx.compose.runtime.MutableState
import com.diamondedge.logging.KmLog
import com.diamondedge.logging.KmLogging
import com.dorritix.acs.`MainActivity$$ExternalSyntheticLambda3`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobKt
import kotlinx.coroutines.flow.StateFlowImpl
import kotlin.ResultKt
import kotlin.collections.CollectionsKt__IterablesKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref.FloatRef
import okio.`Path$$ExternalSyntheticBUOutline0`

/**
 * Suspend lambda shared by several call sites; [classId] selects which body runs.
 */
@Suppress("UNCHECKED_CAST")
class AnyUrlReachableContinuation(
    @JvmField var first: Any?,
    @JvmField val timeout: Long,
    @JvmField val target: Any?,
    continuation: Continuation<*>?,
    @JvmField val classId: Int
) : SuspendLambda(2, continuation as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the state machine: 0 on the first run, then the value stored just before
     * each suspending call; a label a body does not expect reaches its 'resume before invoke'
     * branch.
     */
    @JvmField var label: Int = 0
    /**
     * Per-body slot: the receiver argument for ids 2 and 5, the gesture node for id 4, and a value
     * kept across a suspension in ids 1 and 3.
     */
    @JvmField var second: Any? = null

    /**
     * Builds the id 4 body: provider goes into first, dataProvider into target and the node into
     * second, which create and invokeSuspend read back with non-null casts.
     */
    constructor(
        node: TextContextMenuGestureNode,
        timeout: Long,
        provider: TextContextMenuProvider,
        dataProvider: ClickTextContextMenuDataProvider,
        continuation: Continuation<*>?
    ) : this(provider, timeout, dataProvider, continuation, 4) {
        second = node
    }

    /**
     * Builds the id 5 body, handled by the else branches: impl goes into first and the text into
     * target, leaving second for the classifier that create stores.
     */
    constructor(
        timeout: Long,
        impl: PlatformSelectionBehaviorsImpl,
        sequence: CharSequence,
        continuation: Continuation<*>?
    ) : this(impl, timeout, sequence, continuation, 5)

    /**
     * Builds the id 0 form with the manager as target and first left null until create stores the
     * incoming value there.
     */
    constructor(manager: NetworkManager, timeout: Long, continuation: Continuation<*>?) :
        this(null, timeout, manager, continuation, 0)

    /**
     * Copies the captured fields into a new instance bound to continuation, so each call runs with
     * its own label and slots. Ids 0, 2 and 5 also keep value, while ids 1, 3 and 4 ignore it.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        when (classId) {
            0 -> {
                val created = AnyUrlReachableContinuation(target as NetworkManager, timeout, continuation)
                created.first = value
                return created
            }
            1 -> {
                val job = first as Job?
                val impl = target as MutableInteractionSourceImpl?
                return AnyUrlReachableContinuation(job, timeout, impl, continuation, 1)
            }
            2 -> {
                val logic = first as ScrollingLogic?
                val ref = target as FloatRef?
                val created = AnyUrlReachableContinuation(logic, timeout, ref, continuation, 2)
                // The nested scroll scope passed to invoke is kept here and read back at label 0
                // of the scroll body.
                created.second = value
                return created
            }
            3 -> {
                val state = first as MutableState<*>?
                val impl = target as MutableInteractionSourceImpl?
                return AnyUrlReachableContinuation(state, timeout, impl, continuation, 3)
            }
            4 -> {
                // These are non-null casts, so this instance must come from the four-argument node
                // constructor or the cast throws.
                val node = second as TextContextMenuGestureNode
                val provider = first as TextContextMenuProvider
                val dataProvider = target as ClickTextContextMenuDataProvider
                return AnyUrlReachableContinuation(node, timeout, provider, dataProvider, continuation)
            }
            else -> {
                val impl = first as PlatformSelectionBehaviorsImpl
                val sequence = target as CharSequence
                val created = AnyUrlReachableContinuation(timeout, impl, sequence, continuation)
                // The TextClassifier passed to invoke goes into second, where the classification
                // step reads it.
                created.second = value
                return created
            }
        }
    }

    /**
     * fst is the receiver and snd the caller's continuation. The casts only check the receiver
     * type each id expects before create and invokeSuspend(Unit) start the body.
     */
    override fun invoke(fst: Any?, snd: Any?): Any? {
        val unit = Unit
        when (classId) {
            0 -> return (create(fst as CoroutineScope?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
            1 -> return (create(fst as CoroutineScope?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
            2 -> return (create(fst as `ScrollingLogic$nestedScrollScope$1`?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
            3 -> return (create(fst as CoroutineScope?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
            4 -> return (create(fst as CoroutineScope?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
            else -> return (create(fst as TextClassifier?, snd as Continuation<*>) as AnyUrlReachableContinuation)
                .invokeSuspend(unit)
        }
    }

    /**
     * On resume each case passes obj to throwOnFailure, so a failed suspend call rethrows here
     * instead of the body carrying on.
     */
    public override fun invokeSuspend(obj: Any?): Any? {
        // Unit is the normal result; it becomes COROUTINE_SUSPENDED when a call suspends, or null
        // on an unexpected label.
        var outcome: Any? = Unit
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (classId) {
            1 -> {
                // Waits for the job, then emits a press followed by its release
                val impl = target as MutableInteractionSourceImpl
                val release: PressInteraction.Release
                // Label 2 means the press emit suspended; the release built before it is read back
                // from second so the same instance is emitted.
                if (label == 2) {
                    release = second as PressInteraction.Release
                    ResultKt.throwOnFailure(obj)
                } else {
                    when (label) {
                        0 -> {
                            ResultKt.throwOnFailure(obj)
                            val job = first as Job
                            this.label = 1
                            // Label is set to 1 before join so that, if join suspends, the resume
                            // skips it and goes straight to building the press.
                            if (job.join(this) === suspended) {
                                return suspended
                            }
                        }
                        1 -> ResultKt.throwOnFailure(obj)
                        // Label 3 is the resume after the release emit suspended, with nothing
                        // left to do.
                        3 -> {
                            ResultKt.throwOnFailure(obj)
                            return outcome
                        }
                        else -> {
                            // Reached for any label outside 0 to 3, after which the method returns
                            // null.
                            `Path$$ExternalSyntheticBUOutline0`.`m$2`("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    // The Long in timeout is used as the press position. Trace: at label 0 join
                    // suspends; on resume label 1 falls through to here, the press is emitted with
                    // label 2, then the release with label 3, and a later resume at 3 returns
                    // Unit.
                    val press = PressInteraction.Press(timeout)
                    release = PressInteraction.Release(press)
                    // Stored before the emit because locals do not survive a suspension.
                    this.second = release
                    this.label = 2
                    if (impl.emit(press, this) === suspended) {
                        return suspended
                    }
                }
                // Cleared before the final emit so the finished coroutine no longer holds the
                // release.
                this.second = null
                this.label = 3
                if (impl.emit(release, this) !== suspended) {
                    return outcome
                }
                return suspended
            }
            2 -> {
                // Animates the remaining scroll distance with a spring
                val logic = first as ScrollingLogic
                // Any label other than 0 or 1 sets the result to null after the 'resume before
                // invoke' call.
                if (label != 0) {
                    if (label == 1) {
                        ResultKt.throwOnFailure(obj)
                    } else {
                        `Path$$ExternalSyntheticBUOutline0`.`m$2`("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultKt.throwOnFailure(obj)
                    val scrollScope = second as `ScrollingLogic$nestedScrollScope$1`
                    // The Long in timeout is turned into the float distance that is animated from
                    // 0.
                    val distance = logic.toFloat_k_4lQ0M(timeout)
                    val ref = target as FloatRef
                    val onFrame = `MainActivity$$ExternalSyntheticLambda3`(ref, logic, scrollScope, 1)
                    this.label = 1
                    // Springs from 0 to distance with initial velocity 0; label 1 is set first so
                    // the resume only checks the result and returns.
                    if (ArcSplineKt.animate(0.0f, distance, 0.0f, ArcSplineKt.`spring$default`(7, null), onFrame, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            3 -> {
                // Cancels a pending press, then emits and stores a new one
                val impl = target as MutableInteractionSourceImpl?
                val state = first as MutableState<Any?>
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(obj)
                        // A press stored by an earlier run is cancelled before the new one is
                        // emitted; with no stored press the body goes straight to the new press.
                        val pending = state.value as PressInteraction.Press?
                        if (pending != null) {
                            val cancel = PressInteraction.Cancel(pending)
                            // With no interaction source the cancel is not emitted, but the state
                            // is still cleared below.
                            if (impl != null) {
                                this.second = state
                                this.label = 1
                                if (impl.emit(cancel, this) === suspended) {
                                    return suspended
                                }
                            }
                            // Runs when the cancel emit did not suspend or there was no source;
                            // after a suspension the state is cleared at label 1 instead.
                            state.value = null
                        }
                    }
                    // Resume after the cancel suspended: the state saved in second is cleared,
                    // then control falls through to emitting the new press.
                    1 -> {
                        val pendingState = second as MutableState<Any?>
                        ResultKt.throwOnFailure(obj)
                        pendingState.value = null
                    }
                    // Resume after the new press emit suspended: only now is the press stored in
                    // the state.
                    2 -> {
                        val press = second as PressInteraction.Press
                        ResultKt.throwOnFailure(obj)
                        state.value = press
                        return outcome
                    }
                    else -> {
                        `Path$$ExternalSyntheticBUOutline0`.`m$2`("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val press = PressInteraction.Press(timeout)
                if (impl != null) {
                    this.second = press
                    this.label = 2
                    if (impl.emit(press, this) === suspended) {
                        return suspended
                    }
                }
                // Reached with no source, or when the emit did not suspend. Example: with a source
                // whose emits never suspend, an old press is cancelled, state goes to null and
                // then to the new press, all in one call.
                state.value = press
                return outcome
            }
            4 -> {
                // Runs the pre-show hook, then shows the text context menu
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(obj)
                        // If the node has no pre-show hook, label stays 0 and control goes
                        // straight to showing the menu.
                        val onPreShowContextMenu = (second as TextContextMenuGestureNode).onPreShowContextMenu
                        if (onPreShowContextMenu != null) {
                            this.label = 1
                            // The hook's this$0 is handed to a new suspend body that runs at once
                            // with this coroutine as its continuation; if it suspends, the resume
                            // at label 1 shows the menu.
                            if (`TextFieldSelectionManager$cut$1`(onPreShowContextMenu.`this$0`, this, 1)
                                    .invokeSuspend(outcome) === suspended) {
                                return suspended
                            }
                        }
                    }
                    1 -> ResultKt.throwOnFailure(obj)
                    2 -> {
                        ResultKt.throwOnFailure(obj)
                        return outcome
                    }
                    else -> {
                        `Path$$ExternalSyntheticBUOutline0`.`m$2`("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                val provider = first as TextContextMenuProvider
                val dataProvider = target as ClickTextContextMenuDataProvider
                // Set before the menu call, so a resume at 2 only checks the result and returns
                // Unit.
                this.label = 2
                if (provider.showTextContextMenu(dataProvider, this) !== suspended) {
                    return outcome
                }
                return suspended
            }
            else -> {
                // Classifies the text with the given classifier
                if (label != 0) {
                    // Label 1 is the resume after classification suspended; other non-zero labels
                    // give null.
                    if (label == 1) {
                        ResultKt.throwOnFailure(obj)
                    } else {
                        `Path$$ExternalSyntheticBUOutline0`.`m$2`("call to 'resume' before 'invoke' with coroutine")
                        outcome = null
                    }
                } else {
                    ResultKt.throwOnFailure(obj)
                    val classifier = second as TextClassifier
                    val impl = first as PlatformSelectionBehaviorsImpl
                    val sequence = target as CharSequence
                    this.label = 1
                    // Receives impl, the text, the Long from timeout and the classifier from
                    // second; the body returns Unit only when this call does not suspend.
                    if (PlatformSelectionBehaviorsImpl.`_access$classifyText_M8tDOmk`(impl, sequence, timeout, classifier, this) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
        }
    }
}
