/*
 * Dispatches a two-argument call to one of twelve behaviours chosen by classId, using three
 * captured values whose types depend on the branch. Most branches take a ComposerImpl as the first
 * argument and an Int as the second, and pass the captures to a composable such as a text field
 * root box, a lifecycle effect, navigation owners or a screen. Branch 1 instead adjusts nested
 * scrolling with a running float total, branch 7 starts a coroutine for a transition progress
 * value, and branch 8 joins a meeting. The constructors only store fields, so the captures must
 * match the casts of the branch that classId later selects.
 */
package com.dorritix.acs

import android.content.Context

import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.`ScrollingLogic$nestedScrollScope$1`
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.text.CoreTextFieldRootBox
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.node.ComposeUiNode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.`NavHostKt$NavHost$29$1$1$1`
import androidx.room.util.FeatureLockedScreen

import coil3.util.invokeComposable

import com.dorritix.acs.auth.ui.DeviceCodeScreen
import com.dorritix.acs.calendar.ui.CalendarScreen
import com.dorritix.acs.calendar.ui.CalendarViewModel
import com.dorritix.acs.call.domain.model.Meeting
import com.dorritix.acs.call.ui.CallViewModel
import com.dorritix.acs.call.ui.InCallScreenKtLambda24
import com.dorritix.acs.join.GuestNameViewModel
import com.dorritix.acs.user.ui.PermissionGuardedFeature
import com.dorritix.common.Async

import io.sentry.util.UrlUtils

import java.util.Arrays

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlin.math.LocalOwnersProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.slf4j.helpers.Util

// Shared body for several captured lambdas; classId selects which one runs.
class MainActivityLambda3 : Function2<Any?, Any?, Any?> {
    /**
     * Stores the captures; the leading Int is not kept, so only classId decides the branch.
     */
    public constructor(unused: Int, classId: Int, first: Any?, second: Any?, third: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Stores the same fields as the other constructor, but takes classId last instead of second.
     */
    public constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }
    /**
     * Values 1 to 11 each pick their own branch; any other value, including 0, runs the
     * FeatureLockedScreen branch.
     */
    val classId: Int
    /**
     * first, second and third have no fixed type; each branch casts them, so a mismatch throws
     * ClassCastException when invoke runs, not at construction.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    override fun invoke(value: Any?, extra: Any?): Any? {
        when (classId) {
            1 -> {
                val ref = this.first as Ref.FloatRef
                val logic = this.second as ScrollingLogic
                val nestedScope = this.third as `ScrollingLogic$nestedScrollScope$1`
                val delta = value as Float
                // delta minus ref.element is the part of the delta not yet consumed, turned into
                // an offset in the scroll direction; for example, delta 30 with 10 already
                // consumed passes 20.
                val preConsumed = logic.`toOffset-tuRUvjQ`(logic.reverseIfNeeded(delta - ref.element))
                val outerLogic = nestedScope.`this$0`
                // The logic reached through the nested scroll scope performs the scroll in its
                // outerStateScope and returns the offset it consumed.
                val psWodthConsumed = outerLogic.`performScroll-3eAAhYA`(outerLogic.outerStateScope, preConsumed, 1)
                val consumedByScroll = logic.reverseIfNeeded(logic.`toFloat-k-4lQ0M`(psWodthConsumed))
                // Accumulating in the shared FloatRef keeps a running total; if 15 of the 20 were
                // consumed, ref.element goes from 10 to 25.
                ref.element += consumedByScroll
                return Unit
            }

            2 -> {
                val composer = value as ComposerImpl
                // This line only checks that extra is an Int; the flags passed on are fixed and
                // not taken from it.
                extra as Int
                CoreTextFieldRootBox(this.first as Modifier, this.second as TextFieldSelectionManager, this.third as ComposableLambdaImpl, composer, Updater.updateChangedFlags(385))
                return Unit
            }

            3 -> {
                val modifier = this.first as Modifier
                val state = this.second as MutableState<*>
                val content = this.third as ComposableLambdaImpl
                val composer = value as ComposerImpl
                val flags = extra as Int
                // The composer either runs the body or skips the group, based on these bits; flags
                // 2 gives (0, false), while flags 3 gives (1, true).
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Box whose global position is reported through the remembered callback
                    var callback = composer.rememberedValue()
                    // The callback is built only on the first composition and then read back from
                    // the composer, so onGloballyPositioned receives the same object on every
                    // recomposition.
                    if (callback == Composer.Companion.Empty) {
                        callback = InCallScreenKtLambda24(state, 3)
                        composer.updateRememberedValue(callback)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val positionedModifier = modifier.onGloballyPositioned(callback as Function1<LayoutCoordinates, Unit>)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, true)
                    val keyHash = composer.compositeKeyHashCode.hashCode()
                    val localScope = composer.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(composer, positionedModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // The order matters here: the node is created or reused first, then the
                    // Updater calls apply the measure policy, locals, key hash and modifier to it,
                    // then content composes inside it, and end(true) closes it.
                    composer.startReusableNode()
                    // inserting is true when this group is being composed for the first time, and
                    // a new node is constructed; on later passes the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.`set-impl`(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.`set-impl`(composer, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.`init-impl`(composer, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.`reconcile-impl`(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.`set-impl`(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    content.invoke(composer, 0)
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                val composer = value as ComposerImpl
                val flags = extra as Int
                // third must hold an Array<Any?>; any other type throws before the composer is
                // consulted.
                val objects = this.third as Array<Any?>
                if (composer.shouldExecute(flags and 1, (flags and 3) != 2)) {
                    // Arrays.copyOf passes a full copy of the captured arguments held in third.
                    invokeComposable(this.first as String, this.second as String, composer, Arrays.copyOf(objects, objects.size))
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            5 -> {
                val composer = value as ComposerImpl
                extra as Int
                Util.LifecycleEventEffect((this.first as Lifecycle.Event), (this.second as LifecycleOwner), (this.third as Function0<*>), composer, Updater.updateChangedFlags(7))
                return Unit
            }

            6 -> {
                val composer = value as ComposerImpl
                extra as Int
                LocalOwnersProvider(this.first as NavBackStackEntry, (this.second as SaveableStateHolder), (this.third as ComposableLambdaImpl), composer, Updater.updateChangedFlags(385))
                return Unit
            }

            7 -> {
                val scope = this.first as CoroutineScope
                val progress = value as Float
                // Each call launches a new coroutine in scope for the given progress; the second
                // Float is only type-checked.
                extra as Float
                @Suppress("UNCHECKED_CAST")
                scope.launch(block = (`NavHostKt$NavHost$29$1$1$1`(progress, (this.second as SeekableTransitionState<*>), (this.third as NavBackStackEntry), null) as (suspend CoroutineScope.() -> Unit)))
                return Unit
            }

            8 -> {
                (this.first as CallViewModel).joinMeeting((this.second as Context), (value as Meeting), (this.third as LifecycleOwner), (extra as Boolean))
                return Unit
            }

            9 -> {
                extra as Int
                DeviceCodeScreen((this.first as Async<*>), (this.second as Function0<*>), (this.third as Function0<*>), (value as ComposerImpl), (Updater.updateChangedFlags(1)))
                return Unit
            }

            10 -> {
                extra as Int
                // second is itself a MainActivityLambda3, and CalendarScreen receives it as a
                // callback.
                CalendarScreen((this.first as Function0<*>), (this.second as MainActivityLambda3), (this.third as CalendarViewModel), (value as ComposerImpl), (Updater.updateChangedFlags(1)))
                return Unit
            }

            11 -> {
                extra as Int
                UrlUtils.GuestNameScreen((this.first as Function0<*>), (this.second as Function0<*>), (this.third as GuestNameViewModel), (value as ComposerImpl), (Updater.updateChangedFlags(1)))
                return Unit
            }

            else -> {
                extra as Int
                // Reached for classId 0 and for every value above 11.
                FeatureLockedScreen((this.first as PermissionGuardedFeature), (this.second as Modifier), (this.third as Function0<*>), (value as ComposerImpl), (Updater.updateChangedFlags(1)))
                return Unit
            }
        }
    }
}
