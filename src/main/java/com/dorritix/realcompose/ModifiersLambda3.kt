/*
 * Bundles unrelated three-argument callbacks that each carry one captured value, chosen by a
 * variant number. They cover measure and placement for a hideable child and a minimum-size text
 * field, text selection handling, a magnifier modifier, route building from navigation argument
 * types, and mutex and semaphore release. Measure variants return a layout whose placement is
 * delegated to ModifiersLambda4, passing the placeable and a placement variant. Variant 2 caches a
 * TextFieldSize in the composer and creates a variant 3 instance of this same class as its measure
 * lambda. The variant 3 lambda then reads the size's minSize each time it measures.
 */
package com.dorritix.realcompose

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.`LongPressTextDragObserverKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.text.TextFieldDelegateKt
import androidx.compose.foundation.text.TextFieldSize
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.RulerKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.ParagraphKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.fragment.app.`Fragment$$ExternalSyntheticOutline0`
import androidx.navigation.CollectionNavType
import androidx.navigation.NavType
import androidx.navigation.serialization.RouteBuilder
import coil3.ImageLoader
import com.datadog.android.core.internal.`CoreFeature$$ExternalSyntheticLambda3`
import com.dorritix.acs.`NavigationKt$$ExternalSyntheticLambda8`
import com.dorritix.acs.call.ui.`InCallScreenKt$$ExternalSyntheticLambda3`
import com.dorritix.acs.call.ui.`OutgoingCountdownCallScreenKt$$ExternalSyntheticLambda4`
import com.dorritix.realcompose.toast.ToastKt
import com.dorritix.realcompose.toast.ToastScopeImpl
import kotlin.collections.`AbstractMap$$ExternalSyntheticLambda0`
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import kotlinx.serialization.KSerializer

// Several unrelated three-argument lambdas with one captured value share this class; the variant selects which one runs.
class ModifiersLambda3 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke; it is fixed at construction and never changes.
     */
    @JvmField
    val variant: Int

    /**
     * The single value the chosen branch closes over; each branch casts it to the type it expects,
     * so a mismatched pairing fails with a ClassCastException when invoked.
     */
    @JvmField
    val captured: Any?

    constructor(mutex: MutexImpl, owner: MutexImpl.CancellableContinuationWithOwner) {
        // This constructor always creates the mutex-cancellation variant, storing only the mutex
        // as the captured value.
        this.variant = 9
        this.captured = mutex
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        // Shared empty alignment-line map passed to every layout call below.
        val map = emptyMap<Any?, Any?>()
        val empty = Composer.Empty
        return when (variant) {
            0 -> {
                val isVisible = captured as Function0<Any?>
                val measureScope = first as MeasureScope
                val measurable = second as Measurable
                val constraints = third as Constraints
                // Measures the child with the incoming constraints unchanged; only the reported
                // height depends on visibility.
                val placeable = measurable.measure_BRTryo0(constraints.value)
                val visible = isVisible.invoke() as Boolean
                // When the captured function returns false, the layout keeps the child's width but
                // reports height 0; a 100 by 40 child becomes 100 by 0. Placement variant 0 still
                // places it at the origin.
                measureScope.layout(placeable.width, if (!visible) 0 else placeable.height, map, ModifiersLambda4(placeable, 0))
            }
            1 -> {
                val observer = captured as `LongPressTextDragObserverKt$$ExternalSyntheticLambda0`
                val change = second as PointerInputChange
                // Starts the drag at the pointer's position with no word or paragraph snapping;
                // the first argument is not used.
                observer.`f$0`.onStart_3MmeM6k(change.position, SelectionAdjustment.None)
                Unit
            }
            2 -> {
                val textStyle = captured as TextStyle
                val composer = second as ComposerImpl
                composer.startReplaceGroup(1582736677)
                val density = composer.consume(CompositionLocalsKt.LocalDensity) as Density
                val resolver = composer.consume(CompositionLocalsKt.LocalFontFamilyResolver) as FontFamily.Resolver
                val layoutDirection = composer.consume(CompositionLocalsKt.LocalLayoutDirection) as LayoutDirection
                // The resolved style depends on both the raw style and the layout direction, so a
                // change to either invalidates the remembered resolveDefaults result.
                val styleChanged = composer.changed(textStyle) or composer.changed(layoutDirection.ordinal)
                var rememberedStyle = composer.rememberedValue()
                if (styleChanged || rememberedStyle === empty) {
                    rememberedStyle = ParagraphKt.resolveDefaults(textStyle, layoutDirection)
                    composer.updateRememberedValue(rememberedStyle)
                }
                val resolvedStyle = rememberedStyle as TextStyle
                val fontChanged = composer.changed(resolver) or composer.changed(resolvedStyle)
                var rememberedTypeface = composer.rememberedValue()
                // The typeface lookup runs again when the resolver or the resolved style changes.
                // Unset weight, style and synthesis fall back to Normal, 0 and 65535 before
                // resolution, and the result is kept as a State.
                if (fontChanged || rememberedTypeface === empty) {
                    val spanStyle = resolvedStyle.spanStyle
                    val fontFamily = spanStyle.fontFamily
                    val fontWeight = spanStyle.fontWeight
                    val weight = if (fontWeight == null) FontWeight.Normal else fontWeight
                    val fontStyle = spanStyle.fontStyle
                    val styleValue = if (fontStyle != null) fontStyle.value else 0
                    val fontSynthesis = spanStyle.fontSynthesis
                    val synthesisValue = if (fontSynthesis != null) fontSynthesis.value else 65535
                    rememberedTypeface = (resolver as FontFamilyResolverImpl).resolve_DPcqOEQ(fontFamily, weight, styleValue, synthesisValue)
                    composer.updateRememberedValue(rememberedTypeface)
                }
                val typefaceState = rememberedTypeface as State<*>
                var rememberedSize = composer.rememberedValue()
                // The TextFieldSize is created once per slot and afterwards only mutated in place,
                // so its identity stays stable across recompositions.
                if (rememberedSize === empty) {
                    val value = typefaceState.value
                    val textFieldSize = TextFieldSize()
                    rememberedSize = textFieldSize
                    textFieldSize.layoutDirection = layoutDirection
                    textFieldSize.density = density
                    textFieldSize.fontFamilyResolver = resolver
                    textFieldSize.resolvedStyle = textStyle
                    textFieldSize.typeface = value
                    textFieldSize.minSize = TextFieldDelegateKt.`computeSizeForDefaultText$default`(textStyle, density, resolver)
                    composer.updateRememberedValue(rememberedSize)
                }
                val textFieldSize = rememberedSize as TextFieldSize
                val typeface = typefaceState.value
                // Every input that minSize depends on is compared with the stored copy. If any
                // differs, all five fields are refreshed together and minSize is recomputed from
                // the resolved style, keeping the stored inputs and minSize consistent.
                if (layoutDirection != textFieldSize.layoutDirection || density != textFieldSize.density || resolver != textFieldSize.fontFamilyResolver || resolvedStyle != textFieldSize.resolvedStyle || typeface != textFieldSize.typeface) {
                    textFieldSize.layoutDirection = layoutDirection
                    textFieldSize.density = density
                    textFieldSize.fontFamilyResolver = resolver
                    textFieldSize.resolvedStyle = resolvedStyle
                    textFieldSize.typeface = typeface
                    textFieldSize.minSize = TextFieldDelegateKt.`computeSizeForDefaultText$default`(resolvedStyle, density, resolver)
                }
                val sizeChanged = composer.changedInstance(textFieldSize)
                var measure = composer.rememberedValue()
                // Because the TextFieldSize instance is remembered, this measure lambda is
                // normally built once and then reused. It reads the mutated minSize at measure
                // time rather than capturing a copy.
                if (sizeChanged || measure === empty) {
                    measure = ModifiersLambda3(3, textFieldSize)
                    composer.updateRememberedValue(measure)
                }
                val result = RulerKt.layout(Modifier.Companion, measure as Function3<Any?, Any?, Any?, Any?>)
                composer.end(false)
                result
            }
            3 -> {
                // Measure with the minimum size of the default text, clamped to the incoming constraints.
                val textFieldSize = captured as TextFieldSize
                val measureScope = first as MeasureScope
                val measurable = second as Measurable
                val constraints = third as Constraints
                val minSize = textFieldSize.minSize
                val value = constraints.value
                // minSize packs width in the upper 32 bits and height in the lower 32. Each is
                // clamped into the incoming range: a 120 by 48 minimum under widths 0 to 100 and
                // unbounded heights yields minimum width 100 and minimum height 48.
                val minWidth = Constraints.getMinWidth_impl(value)
                val placeable = measurable.measure_BRTryo0(
                    Constraints.`copy_Zbe2FdA$default`(
                        value,
                        (minSize shr 32).toInt().coerceIn(minWidth, Constraints.getMaxWidth_impl(value)),
                        0,
                        (minSize and 0xffffffffL).toInt().coerceIn(Constraints.getMinHeight_impl(value), Constraints.getMaxHeight_impl(value)),
                        0,
                        10
                    )
                )
                // Reports exactly the measured child's size and places it with placement variant
                // 7, a relative placement at the origin.
                measureScope.layout(placeable.width, placeable.height, map, ModifiersLambda4(placeable, 7))
            }
            4 -> {
                val node = captured as CoreTextFieldSemanticsModifierNode
                var start = first as Int
                var end = second as Int
                val relativeToOriginal = third as Boolean
                // Offsets given in transformed (displayed) text coordinates are mapped back to the
                // original text before comparing with the selection; when relativeToOriginal is
                // true they are used as given.
                if (!relativeToOriginal) {
                    start = node.offsetMapping.transformedToOriginal(start)
                }
                if (!relativeToOriginal) {
                    end = node.offsetMapping.transformedToOriginal(end)
                }
                var handled = true
                if (node.enabled) {
                    val selection = node.value.selection
                    // The current selection is packed with start in the upper 32 bits and end in
                    // the lower 32; a request equal to it changes nothing and reports false.
                    if (start != (selection shr 32).toInt() || end != (selection and 0xffffffffL).toInt()) {
                        val handleState = HandleState.None
                        // Both ends must lie within 0 to the text length inclusive; with a
                        // 5-character text, start 2 and end 7 fall outside, so the toolbar is
                        // hidden, handles are cleared and false is returned.
                        if (Math.min(start, end) >= 0 && Math.max(start, end) <= node.value.annotatedString.text.length) {
                            // Only a non-collapsed range given in transformed coordinates enters
                            // selection mode; a collapsed range, or any range in original
                            // coordinates, hides the floating toolbar and clears the handle state.
                            if (!relativeToOriginal && start != end) {
                                node.manager.`enterSelectionMode$foundation`(true)
                            } else {
                                val manager = node.manager
                                manager.updateFloatingToolbar(false)
                                manager.setHandleState(handleState)
                            }
                            val onValueChange = node.state.onValueChange
                            val annotatedString = node.value.annotatedString
                            val range = ParagraphKt.TextRange(start, end)
                            // The new selection is pushed through the state's onValueChange with
                            // the same annotated text and a null composition range instead of by
                            // mutating the value directly.
                            onValueChange.invoke(TextFieldValue(annotatedString, range, null))
                        } else {
                            val manager = node.manager
                            manager.updateFloatingToolbar(false)
                            manager.setHandleState(handleState)
                            handled = false
                        }
                    } else {
                        handled = false
                    }
                } else {
                    handled = false
                }
                // True only when the field is enabled, the range differs from the current
                // selection and it is in bounds.
                handled
            }
            5 -> {
                val manager = captured as TextFieldSelectionManager
                val modifier = first as Modifier
                val composer = second as ComposerImpl
                composer.startReplaceGroup(1980580247)
                val density = composer.consume(CompositionLocalsKt.LocalDensity) as Density
                var rememberedSize = composer.rememberedValue()
                if (rememberedSize === empty) {
                    // A remembered size state starting at IntSize(0L) is shared by the two lambdas
                    // below, so a size reported by one is visible to the other.
                    rememberedSize = Updater.`mutableStateOf$default`(IntSize(0L))
                    composer.updateRememberedValue(rememberedSize)
                }
                val magnifierSize = rememberedSize as MutableState<*>
                val managerChanged = composer.changedInstance(manager)
                var center = composer.rememberedValue()
                // The center lambda captures the manager and the shared size state, so it is
                // rebuilt when the manager instance changes.
                if (managerChanged || center === empty) {
                    center = `NavigationKt$$ExternalSyntheticLambda8`(14, manager, magnifierSize)
                    composer.updateRememberedValue(center)
                }
                val centerFunction = center as Function0<Any?>
                val densityChanged = composer.changed(density)
                var onSizeChanged = composer.rememberedValue()
                // The size-changed lambda captures the density, so it is rebuilt when LocalDensity
                // changes.
                if (densityChanged || onSizeChanged === empty) {
                    onSizeChanged = `OutgoingCountdownCallScreenKt$$ExternalSyntheticLambda4`(density, magnifierSize, 1)
                    composer.updateRememberedValue(onSizeChanged)
                }
                val onSizeChangedFunction = onSizeChanged as Function1<Any?, Any?>
                val unspecifiedVector = SelectionMagnifierKt.UnspecifiedAnimationVector2D
                // Both lambdas are handed to a composed modifier layered onto the incoming one,
                // and the result is returned after the replace group is closed.
                val result = AbsoluteAlignment.`composed$default`(modifier, `InCallScreenKt$$ExternalSyntheticLambda3`(centerFunction, onSizeChangedFunction))
                composer.end(false)
                result
            }
            6 -> {
                val builder = captured as ImageLoader.Builder
                val index = first as Int
                val name = second as String
                val navType = third as NavType<*>
                // An argument becomes a path parameter only when its type is not a collection type
                // and the serializer's descriptor marks that element as required; otherwise it
                // becomes a query parameter.
                val paramType = if (navType !is CollectionNavType<*> && !(builder.application as KSerializer<*>).descriptor.isElementOptional(index)) RouteBuilder.ParamType.PATH else RouteBuilder.ParamType.QUERY
                val ordinal = paramType.ordinal
                // Ordinal 0 is PATH and ordinal 1 is QUERY; any other ordinal calls m() and yields
                // null.
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        `CoreFeature$$ExternalSyntheticLambda3`.m()
                        null
                    } else {
                        // Query parameters are registered under their name with a "{name}"
                        // placeholder as the value.
                        builder.addQuery(name, "{" + name + "}")
                        Unit
                    }
                } else {
                    val segment = `Scale$$ExternalSyntheticOutline0`.m('}', "{", name)
                    // Path parameters are appended to the accumulated string with a "/" separator,
                    // so the order of calls decides segment order.
                    builder.componentRegistry = (builder.componentRegistry as String) + "/" + segment
                    Unit
                }
            }
            // Variant 7, the toast's gradient box, moved into com.dorritix.realcompose.toast.Toast.
            8 -> {
                (captured as `AbstractMap$$ExternalSyntheticLambda0`).invoke(first as Throwable?)
                Unit
            }
            9 -> {
                // Lock cancelled: clear the owner and release the mutex.
                val mutex = captured as MutexImpl
                // The owner is cleared through its atomic field updater before unlock is called
                // with a null owner.
                MutexImpl.`owner$volatile$FU`.set(mutex, null)
                mutex.unlock(null)
                Unit
            }
            else -> {
                val semaphore = captured as SemaphoreAndMutexImpl
                // Releases one permit of the captured semaphore; all three arguments are ignored.
                semaphore.release()
                Unit
            }
        }
    }

    /**
     * General constructor used by callers that pick any variant; it stores the variant and
     * captured value as given.
     */
    constructor(variant: Int, captured: Any?) {
        this.variant = variant
        this.captured = captured
    }
}
