/*
 * Re-enters one of fourteen numbered composable calls, or a fallback call for any other classId,
 * when Compose restarts a scope. The primary constructor or one of four secondary constructors
 * stores three captured arguments, an int and the classId. invoke casts the arguments back by
 * classId and calls the matching composable with the given composer. In most branches the int is
 * merged into the changed flags. In branches 1, 2 and 5 it is instead passed as an ordinary
 * argument, and the flags are built from 1 alone. The fields are never reassigned, so one instance
 * can be invoked any number of times.
 */
package com.dorritix.acs.call.ui

import androidx.compose.animation.core.Transition
import androidx.compose.animation.graphics.vector.Animator
import androidx.compose.animation.graphics.vector.StateVectorConfig
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuColumn
import androidx.compose.foundation.contextmenu.ContextMenuColumnBuilder
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderImpl
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.lazy.layout.SkippableItem_JVlU9Rs
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.OpenContextMenu
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.tracing.Trace

import com.dorritix.acs.call.ui.callscreenstate.InCall
import com.dorritix.acs.call.ui.commands.TakePictureGlobalCommand
import com.dorritix.acs.call.ui.participants.NameBanner

import io.ktor.util.HandlePopup

import kotlin.enums.ObserveAsEvents

import kotlinx.coroutines.flow.Flow

import org.slf4j.helpers.Util

/**
 * Recomposition callback shared by several composables; [classId] selects which one is restarted
 * with the captured arguments.
 */
@Suppress("UNCHECKED_CAST")
class InCallScreenLambda16(
    val number: Int,
    val classId: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Function2<Any?, Any?, Any?> {

    /**
     * Fixes classId 1 and stores animator, transition and config in that order, which is the order
     * branch 1 reads them back; the trailing int is dropped.
     */
    constructor(
        animator: Animator,
        transition: Transition<Boolean>,
        config: StateVectorConfig,
        number: Int,
        ignored: Int,
    ) : this(number, 1, animator, transition, config)

    /**
     * Fixes classId 5 and stores index in number, which branch 5 passes on as the index argument;
     * key and contentType become second and third, and the last int is dropped.
     */
    constructor(
        itemProvider: LazyGridItemProviderImpl,
        key: Any?,
        index: Int,
        contentType: Any?,
        ignored: Int,
    ) : this(index, 5, itemProvider, key, contentType)

    /**
     * Fixes classId 7 and stores onDismiss as second and dataProvider as third, swapping their
     * parameter order to match the casts in branch 7.
     */
    constructor(
        session: TextContextMenuSession,
        dataProvider: TextContextMenuDataProvider,
        onDismiss: Function0<Unit>,
        number: Int,
    ) : this(number, 7, session, onDismiss, dataProvider)

    /**
     * Fixes classId 2; here the int before number is the one that is dropped, and number is later
     * passed as the last argument of ContextMenuColumnBuilder.
     */
    constructor(
        modifier: Modifier,
        colors: ContextMenuColors,
        builder: (Any?) -> Unit,
        ignored: Int,
        number: Int,
    ) : this(number, 2, modifier, colors, builder)

    /**
     * The changed argument is never read, since every branch rebuilds its flags from number or 1.
     * The composer must be a ComposerImpl, or the cast throws. Every branch returns Unit.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        return when (classId) {
            0 -> {
                val call = first as InCall
                val onPicture = second as Function0<Unit>
                val command = third as TakePictureGlobalCommand
                // Setting the low bit forces the restarted call to run; for example, number = 6
                // gives 6 or 1 = 7 before updateChangedFlags.
                TakePictureGlobalEffect(call, onPicture, command, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            1 -> {
                val animator = first as Animator
                val transition = second as Transition<Boolean>
                val config = third as StateVectorConfig
                val composerImpl = composer as ComposerImpl
                // In this branch number is the animator's own argument, so the flags come from 1
                // alone and carry only the force bit.
                val updateChangedFlags = Updater.updateChangedFlags(1)
                animator.Configure(transition, config, number, composerImpl, updateChangedFlags)
                Unit
            }
            2 -> {
                val modifier = first as Modifier
                val colors = second as ContextMenuColors
                val builder = third as (Any?) -> Unit
                // number goes after the flags here, as a separate argument rather than merged into
                // them.
                ContextMenuColumnBuilder(modifier, colors, builder, composer as ComposerImpl,
                    Updater.updateChangedFlags(1), number)
                Unit
            }
            3 -> {
                val colors = first as ContextMenuColors
                val modifier = second as Modifier
                val content = third as ComposableLambdaImpl
                ContextMenuColumn(colors, modifier, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            4 -> {
                val modifier = first as Modifier
                val alignment = second as Alignment
                val content = third as ComposableLambdaImpl
                BoxWithConstraints(modifier, alignment, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            5 -> {
                val itemProvider = first as LazyGridItemProviderImpl
                val composerImpl = composer as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                // The key and contentType are passed on uncast, so they may be of any type,
                // including null.
                SkippableItem_JVlU9Rs(itemProvider, second, number, third, composerImpl, updateChangedFlags)
                Unit
            }
            6 -> {
                val holder = first as LazySaveableStateHolder
                val content = third as ComposableLambdaImpl
                // second is the save key and is passed on uncast.
                holder.SaveableStateProvider(second, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            7 -> {
                val session = first as TextContextMenuSession
                val dataProvider = third as TextContextMenuDataProvider
                val onDismiss = second as Function0<Unit>
                // dataProvider comes from third and onDismiss from second, undoing the swap made
                // by the constructor.
                OpenContextMenu(session, dataProvider, onDismiss, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            8 -> {
                val modifier = first as Modifier
                val local = second as ProvidableCompositionLocal<*>
                val content = third as ComposableLambdaImpl
                Trace.ProvideBasicTextContextMenu(modifier, local, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            9 -> {
                val offsetProvider = first as OffsetProvider
                val alignment = second as Alignment
                val content = third as ComposableLambdaImpl
                HandlePopup(offsetProvider, alignment, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            10 -> {
                val content = first as ComposableLambdaImpl
                // Unlike the other branches, the low bit is set on the result of
                // updateChangedFlags and not on number before it.
                content.invoke(second, third, composer as ComposerImpl, Updater.updateChangedFlags(number) or 1)
                Unit
            }
            11 -> {
                val holder = first as SaveableStateHolderImpl
                val content = third as ComposableLambdaImpl
                holder.SaveableStateProvider(second, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            12 -> {
                // The owner, the resume/pause scope and the effects lambda are cast and passed on
                // in the order they were captured.
                val owner = first as LifecycleOwner
                val scope = second as LifecycleResumePauseEffectScope
                val effects = third as (Any?) -> Any?
                Util.LifecycleResumeEffectImpl(owner, scope, effects, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            13 -> {
                val name = first as String
                val modifier = second as Modifier
                val content = third as ComposableLambdaImpl
                NameBanner(name, modifier, content, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
            else -> {
                // Any classId outside 0 to 13 lands here, so a wrong id only fails at run time,
                // when a cast to Flow, Lifecycle.State or Function2 does not match.
                val flow = first as Flow<*>
                val state = second as Lifecycle.State
                val onEvent = third as Function2<Any?, Any?, Any?>
                ObserveAsEvents(flow, state, onEvent, composer as ComposerImpl,
                    Updater.updateChangedFlags(number or 1))
                Unit
            }
        }
    }
}
