/*
 * Runs one of several captured actions through a single one-argument function, chosen by classId:
 * starting a screen share request, clamping an animation frame to its bounds, advancing an
 * infinite transition on each frame, stepping a scroll animation, summing prefetched grid item
 * sizes per row, starting a text input session from a disposable effect, adding a navigation back
 * stack entry, or reading bytes into a buffer. Each branch casts the four untyped slots and the
 * argument to the types it expects. The constructors fix classId and the slot layout, so slots and
 * classId must be paired correctly before invoke is called.
 */
package com.dorritix.acs.call.ui

import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.InfiniteTransition.TransitionAnimationState
import androidx.compose.animation.core.getDurationScale
import androidx.compose.animation.core.updateState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.gestures.isLowScrollingDelta
import androidx.compose.foundation.lazy.grid.LazyGridMeasureResult
import androidx.compose.foundation.lazy.layout.PrefetchHandleProvider.HandleAndRequestImpl
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.lifecycle.compose.`LifecycleEffectKt$$ExternalSyntheticLambda1`
import androidx.media3.common.util.ListenerSet
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.internal.NavControllerImpl
import com.datadog.android.core.internal.`CoreFeature$$ExternalSyntheticLambda3`
import com.microsoft.identity.client.IAccount
import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.common.data.GraphUrlBuilder
import com.dorritix.acs.common.data.model.GraphProperty
import com.dorritix.acs.common.data.model.GraphSegment
import com.dorritix.acs.common.ui.BaseListLambda3
import com.dorritix.acs.config.AppConfig
import io.sentry.DateUtils
import io.ktor.client.plugins.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import okio.BufferedSource

/**
 * Nothing checks slot types when the object is built; a slot holding the wrong type only fails
 * with ClassCastException when invoke reaches the cast in its branch.
 */
@Suppress("unused", "UNCHECKED_CAST")
class InCallScreenLambda7 : Function1<Any?, Any?> {
    // Capture slots
    @JvmField val slot0: Any?
    @JvmField val slot1: Any?
    @JvmField val slot2: Any?
    @JvmField val slot3: Any?
    @JvmField val classId: Int

    /**
     * Builds the transition frame callback for branch 2; coroutineScope comes last in the
     * parameters but is stored in slot0, as that branch expects.
     */
    constructor(
        startTimeNanos: MutableState<*>,
        transition: InfiniteTransition,
        durationScale: Ref.FloatRef,
        coroutineScope: CoroutineScope,
    ) {
        this.classId = 2
        this.slot1 = startTimeNanos
        this.slot2 = transition
        this.slot3 = durationScale
        this.slot0 = coroutineScope
    }

    /**
     * The caller picks classId and must supply slots of the types its branch casts to; any classId
     * other than 0 through 6 runs the else branch.
     */
    constructor(slot0: Any?, slot1: Any?, slot2: Any?, slot3: Any?, classId: Int) {
        this.slot0 = slot0
        this.slot1 = slot1
        this.slot2 = slot2
        this.slot3 = slot3
        this.classId = classId
    }

    // The index argument is not stored
    constructor(
        itemsPerRow: ArrayList<Int>,
        rowIndex: Ref.IntRef,
        slotsPerRow: List<*>,
        index: Int,
        gridState: LazyGridMeasureResult,
    ) {
        // Builds the grid prefetch callback for branch 4, putting gridState in slot3.
        this.classId = 4
        this.slot0 = itemsPerRow
        this.slot1 = rowIndex
        this.slot2 = slotsPerRow
        this.slot3 = gridState
    }

    /**
     * The argument's type depends on the branch. Every branch returns Unit except branch 5, which
     * returns the object built on its last line.
     */
    override fun invoke(p1: Any?): Any? {
        return when (classId) {
            0 -> {
                // call screen share feature
                // 0 -> scope, 1 -> launcher, 2 -> projectionManager, 3 -> call
                val scope = slot0 as CoroutineScope
                val launcher = slot1 as ManagedActivityResultLauncher<Intent, ActivityResult>
                val projectionManager = slot2 as MediaProjectionManager
                val call = slot3 as InCall
                val recordingGranted = p1 as Boolean
                // screenShareRequest runs inside a coroutine launched in scope, so invoke returns
                // without waiting for it to finish.
                scope.launch {
                    screenShareRequest(
                        recordingGranted = recordingGranted,
                        launcher = launcher,
                        projectionManager = projectionManager,
                        call = call,
                    )
                }
                Unit
            }
            1 -> {
                val scope = p1 as AnimationScope<Any, AnimationVector>
                // 0 -> internalState, 1 -> endState, 2 -> onCancel, 3 -> clampingHappened
                val internalState = slot0 as Animatable<Any, AnimationVector>
                val endState = slot1 as AnimationState<Any, AnimationVector>
                @Suppress("UNCHECKED_CAST")
                val onCancel =
                    slot2 as Function1<Animatable<Any, AnimationVector>, Unit>?
                val clampingHappened = slot3 as Ref.BooleanRef
                // Copies this frame's values into the Animatable's own state before clamping, so
                // the stored value matches the frame.
                updateState(scope, internalState.internalState)
                val newValue = internalState.clampToBounds(scope.value)
                // A clamped value that differs means the frame left the bounds. For example, with
                // bounds 0 to 100 and a frame value of 120, the clamp gives 100. Both states are
                // then set to 100, the animation is cancelled and the flag is set for the caller.
                if (newValue != scope.value) {
                    internalState.internalState.value = newValue
                    endState.value = newValue
                    onCancel?.invoke(internalState)
                    scope.cancelAnimation()

                    clampingHappened.element = true
                } else {
                    onCancel?.invoke(internalState)
                }
                Unit
            }
            2 -> {
                val playTime = p1 as Long
                // 0 -> coroutineScope, 1 -> startTimeNanos, 2 -> transition, 3 -> durationScale
                val coroutineScope = slot0 as CoroutineScope
                @Suppress("UNCHECKED_CAST")
                val startTimeNanos = slot1 as MutableState<State<Long>?>
                val transition = slot2 as InfiniteTransition
                val durationScale = slot3 as Ref.FloatRef
                // Uses the time held in startTimeNanos when one is set, and otherwise the frame
                // time passed in.
                val actualPlayTime = startTimeNanos.value?.value ?: playTime
                // Long.MIN_VALUE marks a transition that has not started yet. On that first frame,
                // or after the duration scale changes, the clock restarts at this frame and every
                // child is marked to take a new offset.
                if (
                    transition.startTimeNanos == Long.MIN_VALUE ||
                    durationScale.element != getDurationScale(coroutineScope.coroutineContext)
                ) {
                    transition.startTimeNanos = playTime
                    transition._animations.forEach {
                        it.startOnTheNextFrame = true
                    }
                    durationScale.element = getDurationScale(coroutineScope.coroutineContext)
                }

                // A duration scale of 0 makes each child jump straight to its target value and
                // stay marked to restart later.
                if (durationScale.element == 0f) {
                    transition._animations.forEach {
                        it as TransitionAnimationState<Any?, AnimationVector>
                        it.value = it.animation.mutableTargetValue
                        it.startOnTheNextFrame = true
                    }
                } else {
                    // Elapsed time is divided by the scale. With a start of 1,000,000 ns, a
                    // current time of 3,000,000 ns and a scale of 2, the result is 1,000,000 ns;
                    // with a scale of 0.5 it is 4,000,000 ns.
                    val scaledPlayTime =
                        ((actualPlayTime - transition.startTimeNanos) / durationScale.element)
                            .toLong()
                    var allFinished = true
                    transition._animations.forEach {
                        it as TransitionAnimationState<Any?, AnimationVector>
                        if (!it.isFinished) {
                            // The animation states belong to this transition
                            transition.refreshChildNeeded = false
                            if (it.startOnTheNextFrame) {
                                it.startOnTheNextFrame = false
                                // Recording the current scaled time as the offset makes this
                                // child's own play time start at 0 on this frame.
                                it.playTimeNanosOffset = scaledPlayTime
                            }
                            val playTimeNanos = scaledPlayTime - it.playTimeNanosOffset
                            it.value = it.animation.getValueFromNanos(playTimeNanos)
                            it.isFinished = it.animation.isFinishedFromNanos(playTimeNanos)
                        }
                        // Children that were already finished still count. isRunning becomes false
                        // only when every child is finished.
                        allFinished = allFinished && it.isFinished
                    }
                    transition.isRunning = !allFinished
                }
                Unit
            }
            3 -> {
                val scope = p1 as AnimationScope<Float, AnimationVector1D>
                // 0 -> previousValue, 1 -> scrollMutation, 2 -> consumeScrollDelta, 3 -> onDelta
                val previousValue = slot0 as Ref.FloatRef
                val scrollMutation = slot1 as ListenerSet<*>
                val consumeScrollDelta = slot2 as `ScrollingLogic$nestedScrollScope$1`
                val onDelta = slot3 as BaseListLambda3
                // The delta is measured against the last value that was fully consumed, not
                // against the previous frame.
                val delta = scope.value - previousValue.element
                val isNoDelta = isLowScrollingDelta(delta)
                if (!isNoDelta) {
                    // If a noticeable part of the delta is left unconsumed, scrolling has hit a
                    // limit. The animation is then cancelled without moving previousValue or
                    // calling onDelta.
                    val scrolled = scrollMutation.dispatchMouseWheelScroll(consumeScrollDelta, delta)
                    val hasMoreToConsume = !isLowScrollingDelta(delta - scrolled)

                    if (hasMoreToConsume) {
                        scope.cancelAnimation()
                        return Unit
                    }
                    previousValue.element += delta
                }

                // onDelta receives the running total and returns whether the animation should
                // stop.
                val shouldCancel = onDelta.invoke(previousValue.element) as Boolean
                if (shouldCancel) {
                    scope.cancelAnimation()
                }
                Unit
            }
            4 -> {
                val prefetchHandle = p1 as HandleAndRequestImpl
                // 0 -> itemsPerRow, 1 -> rowIndex, 2 -> slotsPerRow, 3 -> gridState
                val itemsPerRow = slot0 as MutableList<Int>?
                val rowIndex = slot1 as Ref.IntRef
                @Suppress("UNCHECKED_CAST")
                val slotsPerRow = slot2 as List<Int>
                val gridState = slot3 as LazyGridMeasureResult
                var itemsPerCurrentRow = 0
                // With no precompose handle the count is 0, so a 0 is still added for the row.
                val placeablesCount = prefetchHandle.precomposeHandle?.placeablesCount ?: 0
                // Adds heights for a vertical grid and widths otherwise; a missing size counts as
                // 0. For example, three placeables 10, 20 and 30 high give 60 in a vertical grid.
                repeat(placeablesCount) { index ->
                    itemsPerCurrentRow += if (gridState.orientation == Orientation.Vertical) {
                        prefetchHandle.precomposeHandle?.getSize(index)?.height
                    } else {
                        prefetchHandle.precomposeHandle?.getSize(index)?.width
                    } ?: 0
                }
                (itemsPerRow)?.add(itemsPerCurrentRow)

                // rowIndex stops advancing once it reaches slotsPerRow.size.
                if (rowIndex.element != slotsPerRow.size) {
                    rowIndex.element += 1
                }
                Unit
            }
            5 -> {
                val obj = p1 as DisposableEffectScope
                // 0 -> state, 1 -> newInputService, 2 -> newValue, 3 -> newImeOptions
                val state = slot0 as LegacyTextFieldState
                val newInputService = slot1 as TextInputService
                val newValue = slot2 as TextFieldValue
                val newImeOptions = slot3 as ImeOptions
                // An input session starts only while the field has focus; without focus only the
                // returned object is produced.
                if (state.hasFocus) {
                    val onEditCommand = state.processor
                    val onValueChange = state.onValueChange
                    val onImeActionPerformed = state.onImeActionPerformed
                    // The reference is created empty so the command callback can capture it now
                    // and read the session once it is assigned below.
                    val session = Ref.ObjectRef<TextInputSession?>()
                    val onInputCommand = `LifecycleEffectKt$$ExternalSyntheticLambda1`(
                        onEditCommand,
                        onValueChange,
                        session,
                    )
                    val platformTextInputService =
                        newInputService.platformTextInputService
                    platformTextInputService.startInput(
                        newValue,
                        newImeOptions,
                        onInputCommand,
                        onImeActionPerformed,
                    )
                    val newSession =
                        TextInputSession(newInputService, platformTextInputService)
                    // The new session is registered as the service's current session and also
                    // stored on the field state.
                    newInputService._currentInputSession.set(newSession)
                    session.element = newSession
                    state.inputSession = newSession
                }

                `CoreTextFieldKt$CoreTextField$lambda$22$0$$inlined$onDispose$1`()
            }
            6 -> {
                val backStackEntry = p1 as NavBackStackEntry
                val shouldPop = slot0 as Ref.BooleanRef
                val changeIntent = slot1 as NavControllerImpl
                val existingEntryFromIntent = slot2 as NavDestination
                val updatedEntryArguments = slot3 as Bundle?
                shouldPop.element = true
                changeIntent.addEntryToBackStack(
                    existingEntryFromIntent,
                    updatedEntryArguments,
                    backStackEntry,
                    emptyList()
                )
                Unit
            }
            // Kind 7, the group members URL, moved to GroupMembersRemoteDataSource.generateFirstPageLink.
            else -> {
                // Handles classId 7 and any classId not listed above.
                val buffer = p1 as ByteBuffer
                // 0 -> rc, 1 -> channel, 2 -> request, 3 -> callContext
                val rc = slot0 as Ref.IntRef
                val channel = slot1 as BufferedSource
                val request = slot2 as HttpRequestData
                val callContext = slot3 as CoroutineContext

                // rc receives the count returned by the read, which is -1 at the end of the
                // stream.
                rc.element = try {
                    channel.read(buffer)
                } catch (cause: Throwable) {
                    var originCause = cause
                    // When the context's job yields a cancellation exception, that exception
                    // replaces the read error. runCatching keeps the original error when there is
                    // no job or no cancellation exception can be obtained.
                    runCatching { callContext.job.getCancellationException() }
                        .onSuccess { originCause = it }

                    // A socket timeout is wrapped in the client's timeout exception together with
                    // the request; any other error is rethrown unchanged.
                    if (originCause is java.net.SocketTimeoutException) {
                        throw SocketTimeoutException(request, originCause as IOException)
                    }
                    throw originCause
                }
                Unit
            }
        }
    }
}
