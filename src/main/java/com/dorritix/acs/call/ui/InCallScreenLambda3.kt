/*
 * Runs one of seven bodies chosen by classId, casting first, second and the call arguments to the
 * types each body needs. Bodies 0 to 4 take the ComposerImpl from p2 and cache objects in
 * rememberedValue slots: Composer.Empty marks a slot filled for the first time, and the changed
 * checks decide when a cached object is rebuilt. Bodies 1, 3 and 4 open a replace group and return
 * a Modifier. Body 5 sets a typeface span, and the fallback adds one navigation argument to a
 * route builder; neither uses the composer.
 */
package com.dorritix.acs.call.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationModifier
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.text.`TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`
import androidx.compose.foundation.text.selection.OffsetDisplacementThreshold
import androidx.compose.foundation.text.selection.UnspecifiedSafeOffsetVectorConverter
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.android.style.TypefaceSpan
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.emoji2.text.EmojiProcessor
import androidx.navigation.CollectionNavType
import androidx.navigation.`NavController$$ExternalSyntheticLambda3`
import androidx.navigation.NavType
import androidx.navigation.compose.`NavHostKt$$ExternalSyntheticLambda8`
import androidx.navigation.serialization.RouteBuilder
import androidx.sqlite.db.framework.`FrameworkSQLiteDatabase$$ExternalSyntheticLambda1`
import coil3.ImageLoader
import coil3.`RealImageLoader$execute$2`
import com.dorritix.acs.NavigationLambda8
import com.dorritix.acs.NavigationSuspendLambda
import com.dorritix.acs.call.ui.callscreenstate.InCall
import kotlin.enums.ObserveAsEvents
import kotlin.text.HangUpConfirmationDialog
import kotlin.text.WearHfPostAnimationRefresher
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

/** Runs one of several lambda bodies sharing this class, chosen by [classId]. */
@Suppress("UNCHECKED_CAST")
class InCallScreenLambda3(val classId: Int, val first: Any?, val second: Any?) :
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Always selects body 4, storing function1 in first and function in second, which is the order
     * body 4 reads them back as platformMagnifier and targetCalculation.
     */
    constructor(function: Function0<*>, function1: Function1<*, *>) : this(4, function1, function)

    /**
     * Only body 5 and the fallback read p1; any classId other than 0 to 5 reaches the
     * route-argument body instead of failing.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (classId) {
        0 -> {
            val call = first as InCall
            val onHangUp = second as Function0<Unit>
            val composer = p2 as ComposerImpl
            // The confirm action is rebuilt when either the call instance or onHangUp changes; or
            // is used instead of || so both changed checks always run and each records its value.
            val confirmChanged = composer.changedInstance(call) or composer.changed(onHangUp)
            var confirmValue = composer.rememberedValue()
            if (confirmChanged || confirmValue === Composer.Empty) {
                confirmValue = NavigationLambda8(28, call, onHangUp)
                composer.updateRememberedValue(confirmValue)
            }
            val confirmAction = confirmValue as Function0<Unit>
            val callChanged = composer.changedInstance(call)
            var dismissValue = composer.rememberedValue()
            // The dismiss action depends only on call, so a new onHangUp alone leaves it cached.
            if (callChanged || dismissValue === Composer.Empty) {
                dismissValue = InCallScreenLambda15(call, 0)
                composer.updateRememberedValue(dismissValue)
            }
            val dismissAction = dismissValue as Function0<Unit>
            HangUpConfirmationDialog(confirmAction, dismissAction, composer, 0)
            val confirmationCommandEvents = call.confirmationCommandEvents
            // The event handler holds both actions, so it is rebuilt whenever either slot above
            // produced a new lambda and must be built after them.
            val actionsChanged = composer.changed(dismissAction) or composer.changed(confirmAction)
            var eventHandler = composer.rememberedValue()
            if (actionsChanged || eventHandler === Composer.Empty) {
                eventHandler = NavigationSuspendLambda(dismissAction, confirmAction, null, 8)
                composer.updateRememberedValue(eventHandler)
            }
            ObserveAsEvents(confirmationCommandEvents, null, eventHandler as Function2<Any?, Any?, Any?>, composer, 0)
            WearHfPostAnimationRefresher(0, composer)
            Unit
        }
        1 -> {
            val indication = first as Indication
            val interactionSource = second as MutableInteractionSourceImpl
            val composer = p2 as ComposerImpl
            // This replace group is closed by end(false) before the modifier is returned, keeping
            // these slots apart from the caller's.
            composer.startReplaceGroup(-353972293)
            val instance = indication.rememberUpdatedInstance(interactionSource, composer)
            val changed = composer.changed(instance)
            var modifierValue = composer.rememberedValue()
            // IndicationModifier is recreated only when rememberUpdatedInstance returns a
            // different instance; otherwise the cached modifier is reused.
            if (changed || modifierValue === Composer.Empty) {
                modifierValue = IndicationModifier(instance)
                composer.updateRememberedValue(modifierValue)
            }
            val indicationModifier = modifierValue as IndicationModifier
            composer.end(false)
            indicationModifier
        }
        2 -> {
            val builder = first as Function1<ContextMenuScope, Unit>
            val colors = second as ContextMenuColors
            val composer = p2 as ComposerImpl
            val changed = p3 as Int
            // The low bits of changed decide between running the body and skipping the group:
            // changed = 16 gives 16 and 0x11 = 16, so the second argument is false, while 17 gives
            // 17 and true.
            if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                var scopeValue = composer.rememberedValue()
                if (scopeValue === Composer.Empty) {
                    scopeValue = ContextMenuScope()
                    composer.updateRememberedValue(scopeValue)
                }
                val scope = scopeValue as ContextMenuScope
                // The scope is remembered once and reused across compositions, so its composables
                // are cleared before builder adds this pass's entries; without the clear, earlier
                // entries would pile up.
                scope.composables.clear()
                builder.invoke(scope)
                scope.`Content$foundation`(colors, composer, 0)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
        3 -> {
            val onTap = first as Function1<*, *>
            val interactionSource = second as MutableInteractionSourceImpl
            val composer = p2 as ComposerImpl
            composer.startReplaceGroup(-102778667)
            // The coroutine scope and the press state, starting at null, are remembered with no
            // keys, so they last as long as this group.
            var scopeValue = composer.rememberedValue()
            if (scopeValue === Composer.Empty) {
                scopeValue = Updater.createCompositionCoroutineScope(composer)
                composer.updateRememberedValue(scopeValue)
            }
            val scope = scopeValue as CoroutineScope
            var pressValue = composer.rememberedValue()
            if (pressValue === Composer.Empty) {
                pressValue = Updater.`mutableStateOf$default`(null)
                composer.updateRememberedValue(pressValue)
            }
            val pressState = pressValue as MutableState<*>
            // rememberUpdatedState keeps one state object whose value follows the newest onTap, so
            // the handler below need not be rebuilt for a new onTap alone.
            val onTapState = Updater.rememberUpdatedState(onTap, composer)
            val sourceChanged = composer.changed(interactionSource)
            var disposeValue = composer.rememberedValue()
            // The effect is keyed on interactionSource: a new source disposes the old effect and
            // starts one with pressState and the new source.
            if (sourceChanged || disposeValue === Composer.Empty) {
                disposeValue = `NavController$$ExternalSyntheticLambda3`(21, pressState, interactionSource)
                composer.updateRememberedValue(disposeValue)
            }
            Updater.DisposableEffect(interactionSource, disposeValue as Function1<*, *>, composer)
            // The pointer handler holds the scope, pressState, interactionSource and onTapState,
            // and pointerInput is keyed on interactionSource.
            val handlerChanged = composer.changedInstance(scope) or composer.changed(interactionSource) or
                composer.changed(onTapState)
            var handlerValue = composer.rememberedValue()
            if (handlerChanged || handlerValue === Composer.Empty) {
                handlerValue = `TextFieldPressGestureFilterKt$tapPressTextFieldModifier$1$2$1`(
                    scope,
                    pressState,
                    interactionSource,
                    onTapState,
                )
                composer.updateRememberedValue(handlerValue)
            }
            val handler = handlerValue as PointerInputEventHandler
            val modifier = Modifier.pointerInput(interactionSource, handler)
            composer.end(false)
            modifier
        }
        4 -> {
            val targetCalculation = second as Function0<*>
            val platformMagnifier = first as Function1<Any?, Any?>
            val composer = p2 as ComposerImpl
            composer.startReplaceGroup(759876635)
            // derivedStateOf is remembered with no keys, so the first targetCalculation passed in
            // stays in use for the life of this group.
            var targetValue = composer.rememberedValue()
            if (targetValue === Composer.Empty) {
                targetValue = Updater.derivedStateOf(targetCalculation)
                composer.updateRememberedValue(targetValue)
            }
            val targetState = targetValue as State<*>
            var animatableValue = composer.rememberedValue()
            // The Animatable starts at the target's current value, read as an Offset.
            if (animatableValue === Composer.Empty) {
                animatableValue = Animatable(
                    targetState.value as Offset,
                    UnspecifiedSafeOffsetVectorConverter,
                    OffsetDisplacementThreshold,
                )
                composer.updateRememberedValue(animatableValue)
            }
            val animatable = animatableValue as Animatable<*, *>
            val animatableChanged = composer.changedInstance(animatable)
            var followValue = composer.rememberedValue()
            if (animatableChanged || followValue === Composer.Empty) {
                followValue = `RealImageLoader$execute$2`(targetState, animatable, null, 12)
                composer.updateRememberedValue(followValue)
            }
            // A LaunchedEffect keyed on Unit starts the follow lambda, which holds the derived
            // target and the animatable, once when the group enters composition and cancels it
            // when the group leaves.
            Updater.LaunchedEffect(composer, Unit, followValue as Function2<Any?, Any?, Any?>)
            val internalState = animatable.internalState
            val internalStateChanged = composer.changed(internalState)
            var offsetValue = composer.rememberedValue()
            // The offset supplier is built from animatable.internalState and rebuilt when that
            // state object changes; platformMagnifier turns it into the returned Modifier.
            if (internalStateChanged || offsetValue === Composer.Empty) {
                offsetValue = `NavHostKt$$ExternalSyntheticLambda8`(internalState, 1)
                composer.updateRememberedValue(offsetValue)
            }
            val modifier = platformMagnifier.invoke(offsetValue as Function0<*>) as Modifier
            composer.end(false)
            modifier
        }
        5 -> {
            val spannable = first as Spannable
            val typefaceHolder = second as `FrameworkSQLiteDatabase$$ExternalSyntheticLambda1`
            val style = p1 as SpanStyle
            val start = p2 as Int
            val end = p3 as Int
            val fontFamily = style.fontFamily
            // Missing attributes fall back to FontWeight.Normal, FontStyle.Normal and
            // FontSynthesis.All, while a null fontFamily is passed to the resolver as is.
            val fontWeight = style.fontWeight ?: FontWeight.Normal
            val fontStyle = style.fontStyle ?: FontStyle.Normal
            val fontSynthesis = style.fontSynthesis ?: FontSynthesis.All
            val intrinsics = typefaceHolder.`f$0` as AndroidParagraphIntrinsics
            val result = (intrinsics.fontFamilyResolver as FontFamilyResolverImpl)
                .resolve(fontFamily, fontWeight, fontStyle, fontSynthesis)
            // A non-immutable result is chained onto intrinsics.resolvedTypefaces through a new
            // EmojiProcessor that replaces the stored value, and its mGlyphChecker becomes the
            // typeface; an immutable result is used directly.
            val typeface = if (result !is TypefaceResult.Immutable) {
                val tracker = EmojiProcessor(result, intrinsics.resolvedTypefaces)
                intrinsics.resolvedTypefaces = tracker
                tracker.mGlyphChecker as Typeface
            } else {
                result.value as Typeface
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at start or end outside the span.
            spannable.setSpan(TypefaceSpan(0, typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            Unit
        }
        else -> {
            val arguments = first as Map<*, *>
            val builder = second as ImageLoader.Builder
            val index = p1 as Int
            val name = p2 as String
            val navType = p3 as NavType<*>
            // A name missing from arguments makes this cast throw, since arguments[name] is then
            // null.
            val values = arguments[name] as List<*>
            // A parameter goes in the path only when its type is not a CollectionNavType and the
            // descriptor marks element index as required; collection types and optional elements
            // become query parameters.
            val paramType = if (navType !is CollectionNavType &&
                !(builder.application as KSerializer<*>).descriptor.isElementOptional(index)
            ) {
                RouteBuilder.ParamType.PATH
            } else {
                RouteBuilder.ParamType.QUERY
            }
            when (paramType) {
                RouteBuilder.ParamType.PATH -> {
                    // A path parameter needs exactly one value, appended after a slash:
                    // componentRegistry "detail" with values ["7"] becomes "detail/7", while two
                    // values fail this check.
                    require(values.size == 1) {
                        "Expected one value for argument $name, found ${values.size}values instead."
                    }
                    val value = values.first() as String
                    builder.componentRegistry = (builder.componentRegistry as String) + "/" + value
                }
                RouteBuilder.ParamType.QUERY -> {
                    // Query parameters accept any count: values ["a", "b"] call addQuery twice
                    // with the same name, and an empty list adds nothing.
                    for (value in values) {
                        builder.addQuery(name, value as String)
                    }
                }
            }
            Unit
        }
    }
}
